package com.calvatro.project.support.config.page;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the platform's page settings: reads "key", or "group.key", from the host's
 * settings.
 */
public class PageInfoManager {

    private final Environment environment;

    public PageInfoManager(Environment environment) {
        this.environment = environment;
    }

    public String getStringByKey(String key) {
        return environment.getProperty(key);
    }

    public String getStringByKey(String group, String key) {
        return environment.getProperty(group + "." + key);
    }
}
