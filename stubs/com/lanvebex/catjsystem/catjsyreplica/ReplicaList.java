package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PLM client's replica collections: the items in the order they were added.
 */
public class ReplicaList<T> {

    final List<T> items = new ArrayList<T>();

    public int getCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
