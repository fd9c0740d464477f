/*
 * Turns the ad data's load list into CacheEntry objects, one per load, in the same order.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.config.AdData;

import java.util.ArrayList;
import java.util.List;

// The loads that the ad data schedules, in order
public class AdCache {
    private final List<CacheEntry> entries = new ArrayList<>();

    public AdCache(AdData adData) {
        // Without a load list the entry list stays empty instead of failing.
        if (adData.loads == null) {
            return;
        }
        for (int i = 0; i < adData.loads.size(); i++) {
            AdData.Load load = adData.loads.get(i);
            // The index makes keys of equal names differ, e.g. the second load named "x" gets key
            // "x#1".
            entries.add(new CacheEntry(load.name, load.name + "#" + i, load.delay));
        }
    }

    public List<CacheEntry> getEntries() {
        return entries;
    }
}
