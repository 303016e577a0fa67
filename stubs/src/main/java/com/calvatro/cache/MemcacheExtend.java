package com.calvatro.cache;

/**
 * Stand-in for the platform's memcache client: each instance hands out in-memory caches.
 */
public class MemcacheExtend {

    private MemcacheExtend() {
    }

    public static MemcacheExtend getInstance(String configFile) {
        return new MemcacheExtend();
    }

    public CacheProxy getCacheProxy(String name) {
        return new CacheProxy();
    }
}
