package com.wellelia.pixelengine.util;

/**
 * A fixed size stack backed by an array.
 * 
 */
public final class ObjectStack<T> {
	private final T[] items;
	private int size;
	private boolean dirty;

	/**
	 * 
	 * 
	 * @param capacity
	 *            The max size of this stack.
	 */
	public ObjectStack(int capacity) {
		// Assertions are usually disabled on Android, so capacity 0 creates a stack whose push
		// always fails. A negative capacity throws.
		assert (capacity > 0);

		try {
			items = (T[]) (new Object[capacity]);
			size = 0;
			dirty = false;
		} catch (OutOfMemoryError oome) {
			// The new Object() cast to T always reports "Object", not the element type.
			T inst = (T) new Object();

			throw new OutOfMemoryError(oome.getMessage() + " "
					+ inst.getClass().getSimpleName() + ": " + capacity);
		}

	}

	/**
	 * Pops the element at the top of the stack
	 * 
	 * @return T the Element at the top of the stack
	 */
	public T pop() {
		T val = null;

		// Returns null on an empty stack, and pooled objects rely on that meaning "exhausted".
		if (size > 0 && size - 1 < items.length) {
			val = items[size - 1];
			// The slot is cleared so the stack does not keep a popped object reachable.
			items[size - 1] = null; // make sure we pass GC here
			size--;
		}

		return val;
	}

	/**
	 * Returns the element at the given index, or null if it is out of range.
	 * 
	 * @param index
	 *            the list-item
	 * @return T
	 */
	public T getAt(final int index) {
		assert (index < size);

		if (index < size && index >= 0) {
			return items[index];
		}

		return null;
	}

	/**
	 * Push the element at the top of this stack
	 * 
	 * @param val
	 *            the element to insert at the top of the stack
	 * @return boolean true if the element was inserted successfully.
	 */
	public final boolean push(T val) {
		// A full stack refuses the push and returns false instead of growing.
		if (size < items.length) {
			items[size] = val;
			dirty = false;
			size++;
			return true;
		}

		return false;
	}

	/**
	 * Only the size is reset. Old references stay in the array until they are overwritten.
	 */
	public void clear() {
		size = 0;
		dirty = false;
	}

	/**
	 * Returns the backing array itself. Slots at index getSize() and above may hold stale entries.
	 */
	public final Object[] getItems() {
		return items;
	}

	public final int getSize() {
		return size;
	}

	public final int getCapacity() {
		return items.length;
	}
}
