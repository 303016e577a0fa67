/*
 * Scans com.calvatro.sms.web and its subpackages so their annotated components become beans.
 */
package com.calvatro.sms.web.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"com.calvatro.sms.web"})
public class SmsWebConfig {
}
