/*
 * Annotation placed on a configuration class to import SmsWebConfig and so bring the sms.web
 * components into the context.
 */
package com.calvatro.sms.web.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(SmsWebConfig.class)
public @interface EnableSmsWeb {
}
