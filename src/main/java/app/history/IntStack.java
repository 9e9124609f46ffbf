package app.history;

import util.collections.list.ints.IntList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A stack for <code>int</code> numbers.
 */
public class IntStack implements Externalizable {

  /**
   * Bottom of the stack is index 0 and the top is the last index, since push appends and peek
   * reads at size() - 1.
   */
  protected IntList items;

  /**
   * Creates a stack of int values with the initial size 10.
   */
  public IntStack() {
    this(10);
  }

  /**
   * Creates a stack of int values with the given <code>capacity</code>.
   *
   * @param capaticy the capacity
   */
  public IntStack(final int capaticy) {
    this.items = new IntList(capaticy);
  }

  /**
   * Pushes the int <code>value</code> on the stack.
   *
   * @param value the int value
   */
  public void push(final int value) {
    this.items.add(value);
  }

  /**
   * Returns the the element on the top of the stack.
   *
   * @return the the element on the top of the stack
   */
  public int peek() {
    // Reads the top element without removing it, so size() is unchanged.
    return this.items.valueAt(this.items.size() - 1);
  }

  /**
   * Returns the current size of the stack.
   *
   * @return the current size of the stack
   */
  public int size() {
    return this.items.size();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object other) {
    final boolean isEqual;

    if (this == other) {
      isEqual = true;
    } else if ((other == null) || (getClass() != other.getClass())) {
      isEqual = false;
    } else {
      final IntStack otherStack = (IntStack) other;

      // equals and hashCode both delegate to items, so equal stacks always have equal hashes.
      isEqual = this.items.equals(otherStack.items);
    }

    return isEqual;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return this.items.hashCode();
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  @Override
  public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
    // Must stay in step with writeExternal: one byte first, then the list.
    in.readByte(); // skip the leading byte written by writeExternal
    this.items = (IntList) in.readObject();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder s = new StringBuilder("{");

    // Prints top first and stops before index 0 so the bottom element gets no trailing separator.
    // Pushing 1, 2, 3 gives "{3, 2, 1}"; an empty stack gives "{}".
    for (int i = this.items.size() - 1; i > 0; i--) {
      s.append(this.items.get(i));
      s.append(", ");
    }

    if (size() > 0) {
      s.append(this.items.get(0));
    }

    s.append("}");

    return s.toString();
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  @Override
  public void writeExternal(final ObjectOutput out) throws IOException {
    // readExternal skips this byte before reading the list, so the two must be written in this
    // order.
    out.writeByte(0);
    out.writeObject(this.items);
  }

}
