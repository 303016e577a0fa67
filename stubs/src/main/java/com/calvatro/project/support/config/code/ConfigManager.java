package com.calvatro.project.support.config.code;

import java.util.Arrays;
import java.util.List;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the platform's code lists: "pool.category" in the host's settings holds the codes,
 * separated by commas.
 */
public class ConfigManager {

    private final Environment environment;

    public ConfigManager(Environment environment) {
        this.environment = environment;
    }

    public List<Code> list(String pool, String category) {
        String[] codes = environment.getProperty(pool + "." + category, String[].class, new String[0]);
        return Arrays.stream(codes).map(Code::new).toList();
    }
}
