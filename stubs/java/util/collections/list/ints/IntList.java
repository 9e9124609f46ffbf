// Stand-in for util.collections.list.ints.IntList: a growable list of int values.
package util.collections.list.ints;

import java.io.Serializable;
import java.util.Arrays;

public class IntList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int[] values;
    private int size;

    public IntList(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    public int valueAt(int index) {
        return get(index);
    }

    public int size() {
        return size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntList)) {
            return false;
        }
        IntList list = (IntList) other;
        return size == list.size
                && Arrays.equals(Arrays.copyOf(values, size), Arrays.copyOf(list.values, size));
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = 0; i < size; i++) {
            hash = 31 * hash + values[i];
        }
        return hash;
    }
}
