package com.jaltalor.ad.cache;

// Times of one scheduled load, in milliseconds since the epoch
public class CacheStats {
    // When the entry was made
    public long createdAt = System.currentTimeMillis();
    // When its load started
    public long startedAt;
    // When its load finished
    public long loadedAt;

    @Override
    public String toString() {
        return "CacheStats{createdAt=" + createdAt + ", startedAt=" + startedAt + ", loadedAt=" + loadedAt + "}";
    }
}
