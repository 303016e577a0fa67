/*
 * Wraps one static CacheProxy so that every read, write and removal is scoped to the company id
 * taken from SystemContext for the current call; two companies can therefore use the same key
 * without clashing.
 */
package com.calvatro.sms.mp.config;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.CacheProxy;

import java.util.List;

public class CacheUtil {

    private CacheUtil() {
    }

    private static CacheProxy cacheProxy = null;

    /**
     * Package-private so that only config code, here SmsAutoConfig, can install the proxy; any
     * call made before that reaches a null proxy.
     */
    static void setCacheProxy(CacheProxy cacheProxy) {
        CacheUtil.cacheProxy = cacheProxy;
    }

    public static <T> T get(String key, Class<T> clazz) {
        return (T) cacheProxy.getByCompanyId(SystemContext.getCompanyId().toString(), key);
    }

    public static <T> List<T> getList(String key, Class<T> clazz) {
        return (List) cacheProxy.getByCompanyId(SystemContext.getCompanyId().toString(), key);
    }

    public static void put(String key, Object object, int minute) {
        cacheProxy.putByCompanyId(SystemContext.getCompanyId().toString(), key, object, minute);
    }

    public static boolean remove(String key) {
        return cacheProxy.removeByCompanyId(SystemContext.getCompanyId().toString(), key);
    }
}
