package com.calvatro.swift.occ.client.spring.boot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.PropertySource;
import org.springframework.core.annotation.AliasFor;

/**
 * Stand-in for the platform's configuration-center client: the named properties files, read from
 * the classpath, become part of the Spring Environment.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertySource({})
public @interface EnableOccClient {

    @AliasFor(annotation = PropertySource.class, attribute = "value")
    String[] globalPropFiles();
}
