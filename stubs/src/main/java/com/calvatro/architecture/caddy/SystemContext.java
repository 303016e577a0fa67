package com.calvatro.architecture.caddy;

/**
 * Stand-in for the platform's request context: holds the company id of the current thread.
 */
public class SystemContext {

    private static final ThreadLocal<Long> COMPANY_ID = new ThreadLocal<>();

    private SystemContext() {
    }

    public static Long getCompanyId() {
        return COMPANY_ID.get();
    }

    public static void setCompanyId(Long companyId) {
        COMPANY_ID.set(companyId);
    }
}
