/*
 * Holds the string array shared by one pool and hands its entries out in a cycle. Subclasses load
 * a list with setItems, which also resets the cursor. They then call next repeatedly, each call
 * advancing the shared index by one and wrapping at the end.
 */
package com.jaltalor.ad.source;

import com.StringDecryptor;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringArrayUtils;

// Round-robin pool of strings, starting at an offset taken from the current time
public class RotatingPool {
    private String[] items = new String[0];
    private int index = 0;
    public final String name;

    protected RotatingPool(String name) {
        this.name = name;
    }

    protected void setItems(String[] list) {
        LogUtils.d(name + StringDecryptor.decrypt(new byte[]{}, "") + StringArrayUtils.joinForDisplay(list));
        this.items = list;
        // Replacing the list always re-randomises the cursor, so a reload does not restart at
        // entry zero.
        pickStartIndex();
    }

    // Start index derived from the current time
    private void pickStartIndex() {
        if (items.length != 0) {
            // With three items and a clock of 1000000000001 ms, the remainder is 2, so the first
            // entry returned is items[2]. On an empty list the index is left as it was.
            index = (int) (System.currentTimeMillis() % items.length);
        }
    }

    public int size() {
        return items.length;
    }

    protected boolean isEmpty() {
        return items.length == 0;
    }

    /**
     * Returns the current index and advances it modulo the length. With 3 items and index 2, it
     * returns 2 and stores 0. An empty pool yields 0 without touching the index.
     */
    protected int nextIndex() {
        if (items.length == 0) {
            return 0;
        } else {
            int poolIndex = index;
            this.index = (poolIndex + 1) % items.length;
            return poolIndex;
        }
    }

    private String getItem(int poolIndex) {
        return items[poolIndex];
    }

    /**
     * The emptiness check comes first because nextIndex returns 0 on an empty pool, and indexing
     * an empty array would throw.
     */
    protected String next() {
        return items.length == 0 ? null : getItem(nextIndex());
    }

}
