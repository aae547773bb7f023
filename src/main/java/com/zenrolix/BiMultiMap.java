package com.zenrolix;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This utility maps values to keys and vice versa, and is the combination of two {@link MultiValueMap MultiValueMaps} in a way that synchronizes them
 *
 */
public class BiMultiMap {

    /**
     * keyToValue maps each value to its keys and valueToKey maps each key to its values; put
     * writes both.
     */
    public final MultiValueMap keyToValue = new MultiValueMap();
    public final MultiValueMap valueToKey = new MultiValueMap();

    /**
     * Maps the given {@code key} to each of the {@code alternativeKeys} and vice versa.
     * @param alternativeKeys The keys to be assigned to the given key
     * @param key The given key
     */
    public final synchronized void putAllKeys(@NonNull List<Object> alternativeKeys, @NonNull Object key) {
        alternativeKeys.forEach(alternativeKey -> put( key, alternativeKey));
    }

    /**
     * Removes all mappings of the given key
     *
     * @param key The key whose mappings are to be removed
     */
    public final synchronized void removeValue(@NonNull Object key) {
        // modCount goes down by the number of entries removed.
        final List<Object> values = (List<Object>) valueToKey.map.remove(key);
        if (values != null) {
            valueToKey.modCount -= values.size();
        }
        // Remove the key from the lists of all values
        final Set<Object> valuesWithNoKeyLeft = new HashSet<>(keyToValue.map.keySet());
        valuesWithNoKeyLeft.forEach(value -> removeMapping(key, value));
    }

    @NonNull
    @Override
    public final synchronized String toString() {
        return BiMultiMap.class.getSimpleName() + " [keyToValue=" + keyToValue + ", valueToKey=" + valueToKey + "]";
    }

    /**
     * Removes the given {@code key} from the list mapped to the given {@code value}
     */
    public final void removeMapping(@NonNull Object key, @NonNull Object value) {
        final List<Object> listOfValues = (List<Object>) keyToValue.map.get(value);
        if (listOfValues != null) {
            final boolean isRemoved = listOfValues.remove(key);
            if (isRemoved) {
                keyToValue.modCount--;
            }
        }
    }

    /**
     * Maps the <code>value </code> to the given <code>key</code>
     * @param key The given key
     * @param value The given value
     */
    public final void put(@NonNull Object key, @NonNull Object value) {
        // Both maps change under one lock so they stay in step for the other synchronized methods.
        // putAllKeys re-enters this lock, which Java monitors allow.
        synchronized (this) {
            keyToValue.put(value, key);
            valueToKey.put(key, value);
        }
    }
}
