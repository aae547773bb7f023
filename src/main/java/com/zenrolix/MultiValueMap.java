/*
 * Maps each key to a list of values. The first put for a key creates the list, and later puts
 * append to it. modCount counts successful additions.
 */
package com.zenrolix;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class MultiValueMap<K, V> {

    public final ArrayMap<K, List<V>> map;
    public transient int modCount;

    public MultiValueMap() {
        this.map = new ArrayMap<>();
    }

    public final void put(K key, V value) {
        List<V> values = this.map.get(key);

        if (values == null) {
            // noinspection Java8CollectionsApi
            values = new ArrayList<>();
            // Adding to a fresh ArrayList returns true, so this check only enforces the List
            // contract.
            if (!values.add(value)) throw new AssertionError("New List violated the List spec");
            this.modCount++;
            this.map.put(key, values);
        } else {
            if (values.add(value)) {
                this.modCount++;
            }
        }
    }
}
