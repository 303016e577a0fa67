package com.calvatro.project.support.config.code;

/**
 * Stand-in for one entry of the platform's code lists.
 */
public class Code {

    private final String code;

    public Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
