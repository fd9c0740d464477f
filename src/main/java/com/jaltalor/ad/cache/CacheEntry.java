package com.jaltalor.ad.cache;

// One scheduled load: the loader's name, a key for the logs and the delay before it runs
public class CacheEntry {
    public final String name;
    public final String key;
    // Milliseconds to wait before the load
    public final long count;
    public final CacheStats stats = new CacheStats();

    public CacheEntry(String name, String key, long count) {
        this.name = name;
        this.key = key;
        this.count = count;
    }

    public static CacheEntry of(String name) {
        return new CacheEntry(name, name, 0);
    }
}
