package com.calvatro.project.support.config.switcher;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the platform's feature switches: reads a boolean from the host's settings.
 */
public class Switcher {

    private final Environment environment;

    public Switcher(Environment environment) {
        this.environment = environment;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return environment.getProperty(key, Boolean.class, defaultValue);
    }
}
