package com.calvatro.sms.mp.config;

import com.calvatro.cache.MemcacheExtend;
import com.calvatro.swift.occ.client.spring.boot.annotation.EnableOccClient;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * @Description sms配置类
 */
@Configuration
@ComponentScan(basePackages = "com.calvatro.sms")
@EnableOccClient(globalPropFiles = "osc/osc-business/jdbc.write.properties")
public class SmsAutoConfig implements ApplicationContextAware {

    /**
     * Spring calls this once while wiring the context, and that call fills CacheUtil's static
     * proxy. The proxy is the "osc" cache taken from MemcacheExtend; the passed context is not
     * used.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        //手动给这个类赋值，以便跟spring容器的一致
        CacheUtil.setCacheProxy(MemcacheExtend.getInstance("occ:osc/osc-business/osc-business_memcache.xml").getCacheProxy("osc"));
    }
}
