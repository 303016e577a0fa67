package com.calvatro.exception.factory;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's business exceptions: the message carries the code and the
 * arguments.
 */
public class OdyExceptionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdyExceptionFactory.class);

    private OdyExceptionFactory() {
    }

    public static RuntimeException businessException(String code, Object... args) {
        return businessException(null, code, args);
    }

    public static RuntimeException businessException(Throwable cause, String code, Object... args) {
        return new RuntimeException(code + " " + Arrays.toString(args), cause);
    }

    public static void log(Throwable e) {
        LOGGER.error(e.getMessage(), e);
    }
}
