package com.calvatro.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's memcache proxy: an in-memory cache whose entries are scoped by
 * company and expire after the given minutes.
 */
public class CacheProxy {

    private record Entry(Object value, long expiresAt) {
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public Object getByCompanyId(String companyId, String key) {
        Entry entry = entries.get(companyId + ":" + key);
        if (entry == null || entry.expiresAt() < System.currentTimeMillis()) {
            return null;
        }
        return entry.value();
    }

    public void putByCompanyId(String companyId, String key, Object value, int minutes) {
        entries.put(companyId + ":" + key, new Entry(value, System.currentTimeMillis() + minutes * 60_000L));
    }

    public boolean removeByCompanyId(String companyId, String key) {
        return entries.remove(companyId + ":" + key) != null;
    }
}
