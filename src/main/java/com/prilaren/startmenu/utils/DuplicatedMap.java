package com.prilaren.startmenu.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map that keeps every value put under a key, in the order they were put.
 */
public class DuplicatedMap<K, V> {
    private HashMap<K, ArrayList<V>> mMap = new HashMap<>();

    public void put(K key, V value) {
        ArrayList<V> values = mMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * Every value put under key, or null when there is none.
     */
    public ArrayList<V> get(K key) {
        return mMap.get(key);
    }
}
