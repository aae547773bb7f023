/*
 * Keeps a list capped at maxSize in ascending order, with no nulls and no duplicates. Adding to a
 * full list first evicts the smallest elements from the front. takeFirst drains items from the
 * front, and removeBelow trims the head up to a LogEntry bound. The overridden mutators and size
 * queries are synchronized on the list itself.
 */
package com.zenrolix;

import java.util.ArrayList;
import java.util.Collection;

public class BoundedSortedList<T extends Comparable<T>> extends ArrayList<T> {
    public final int maxSize;

    public BoundedSortedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public final synchronized boolean add(T data) {
        if (data == null) {
            return false;
        }

        // contains uses equals, so an element that compares equal but is not equals-equal still
        // gets inserted.
        if (super.contains(data)) {
            return false;
        }

        // Eviction happens before insertion, so a full list drops its smallest element even when
        // the new one is smaller still.
        while (super.size() >= maxSize) {
            super.remove(0);
        }

        int index = super.size();
        // The scan runs back from the end. Inserting 4 into [1,3,5] stops at index 2 and gives
        // [1,3,4,5].
        while (index > 0 && data.compareTo(get(index - 1)) < 0) {
            index--;
        }
        super.add(index, data);
        return true;
    }

    public final synchronized ArrayList<T> takeFirst(int size) {
        if (size < 0) {
            throw new IllegalStateException("Cant return list with negative size");
        }

        // The count is clamped, so asking for 10 items from a list of 3 returns all 3 and leaves
        // the list empty.
        size = Math.min(size, super.size());
        final ArrayList<T> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            result.add(super.get(0));
            super.remove(0);
        }
        return result;
    }

    public final synchronized void removeBelow(LogEntry inclusiveValue) {
        // The loop stops at the first element not below the bound, so elements equal to it stay.
        while (!super.isEmpty() && ((Comparable) super.get(0)).compareTo(inclusiveValue) < 0) {
            super.remove(0);
        }
    }

    @Override
    public final synchronized boolean addAll(Collection<? extends T> collection) {
        boolean containsAny = false;
        for (T next : collection) {
            // Once any add succeeds the flag stays true, so the result tells whether at least one
            // element was inserted.
            if (add(next) || containsAny) {
                containsAny = true;
            } else {
                containsAny = false;
            }
        }
        return containsAny;
    }

    @Override
    public final synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public final synchronized int size() {
        return super.size();
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }
}
