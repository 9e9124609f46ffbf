/*
 * Tests IntStack through its public behaviour. The tests cover growth beyond the initial capacity,
 * top-first toString, content-based equals and hashCode, and a serialisation round trip that keeps
 * order and size.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class IntStackTest {

	/** Pushes grow the stack past its capacity, peek reads the top, and equal contents are equal. */
	@Test
	public void pushPeekSizeEqualsAndToString() {
		// Three pushes into a capacity of 2 force the stack to grow. Its toString lists the top
		// first.
		IntStack stack = new IntStack(2);
		assertEquals("{}", stack.toString());
		stack.push(1);
		assertEquals("{1}", stack.toString());
		stack.push(2);
		stack.push(3);
		assertEquals(3, stack.peek());
		assertEquals(3, stack.size());
		assertEquals("{3, 2, 1}", stack.toString());

		IntStack same = new IntStack();
		same.push(1);
		same.push(2);
		// The contents differ here, so the stacks are unequal even though they share the first two
		// elements. Once the contents match they are equal, although the two were built with
		// different constructors.
		assertNotEquals(stack, same);
		same.push(3);
		assertEquals(stack, same);
		assertEquals(stack.hashCode(), same.hashCode());
	}

	/** A serialised stack reads back equal, top and size included. */
	@Test
	public void serialisedRoundTrip() throws Exception {
		IntStack stack = new IntStack();
		stack.push(7);
		stack.push(-4);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(stack);
		out.close();
		// Reading the written bytes back creates a new object, so these asserts compare contents,
		// not identity.
		IntStack read = (IntStack) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(stack, read);
		assertEquals(-4, read.peek());
		assertEquals(2, read.size());
	}
}
