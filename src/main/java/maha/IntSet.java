package maha;

/**
 * Simple unordered int set for keeping track of marked cells.
 * This implementation is focused on minimizing memory consumption.
 */
public class IntSet {
	/** how much to grow the backing array */
	private static final int GROW_INCREMENT = 32;

	/**
	 * Values are held in data[0..top-1]; entries at top and above are stale.
	 */
	private int top = 0;
	private int[] data = new int[64];


	/**
	 * Checks if the set contains a given value.
	 * @return true if the value can be found from this set, false otherwise
	 */
	public boolean contains (int value) {
		return indexOf(value) != -1;
	}


	/**
	 * Finds the index of a given value.
	 * @return array index of the int or -1 if it was not found
	 */
	public int indexOf (int value) {
		// Linear search, so contains and add cost time proportional to the size.
		for (int i = 0; i < top; i++) {
			if (data[i] == value)
				return i;
		}

		return -1;
	}


	/**
	 * Gets the value at specified index.
	 * @return int value at specified index
	 * @exception IndexOutOfBoundsException if the index is larger than
	 * the number of ints in the set.
	 */
	public int get (int index) {
		if (index < top)
			return data[index];
		else
			throw new IndexOutOfBoundsException(String.valueOf(index));
	}


	/**
	 * Removes value at specified index from the set.
	 * @return the int that was removed.
	 * @exception IndexOutOfBoundsException if the index is larger than
	 * the number of ints in the set.
	 */
	public int remove (int index) {
		int value = get(index);

		// Shifts the tail left one place so the set stays compact; removing from the end costs
		// nothing.
		for (int i = index; i < top - 1; i++)
			data[i] = data[i + 1];

		top--;

		return value;
	}


	/**
	 * Removes last value from the array.
	 * @return the int value that was removed
	 * @exception IndexOutOfBoundsException if the list is empty
	 */
	public int removeLast () {
		// An empty set gives get(-1); -1 is less than top, so the array access throws instead of
		// the explicit check.
		int v = get(top - 1);
		top--;

		return v;
	}

	/**
	 * Adds a value to the array. Prevents duplicates by checking if
	 * value already exists.
	 */
	public void add (int value) {
		if (indexOf(value) != -1)
			return;

		// Grows by a fixed 32 rather than doubling, using less memory but copying more often.
		if (top == data.length) {
			int[] newData = new int[data.length + GROW_INCREMENT];
			System.arraycopy(data, 0, newData, 0, data.length);
			data = newData;
		}

		data[top] = value;
		top++;
	}

	/** Resets the set. */
	public void clear () {
		top = 0;
	}

	/** Returns the number of values in the set. */
	public int size () {
		return top;
	}
}
