package com.jaltalor.ad.cache;

// One scheduled load: the loader's name, a key for the logs and the delay before it runs
public class CacheEntry {
    public final String name;
    public final String key;
    public final long delayMillis;
    public final CacheStats stats = new CacheStats();

    public CacheEntry(String name, String key, long delayMillis) {
        this.name = name;
        this.key = key;
        this.delayMillis = delayMillis;
    }

    public static CacheEntry of(String name) {
        return new CacheEntry(name, name, 0);
    }
}
