/*
 * Spring configuration that scans com.calvatro.sms and loads the write JDBC properties through the
 * OCC client annotation. Once the context hands itself over, it copies beans into static holders.
 * Static helpers such as CacheUtil and ConfigManageContext then use the same objects as the Spring
 * container.
 */
package com.calvatro.sms.mp.config;

import com.calvatro.cache.MemcacheExtend;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.sms.mp.dao.log.SmsSendLogMapper;
import com.calvatro.sms.mp.dao.template.SmsTemplateMapper;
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
     * proxy, the "osc" cache taken from MemcacheExtend, and ConfigManageContext's collaborators,
     * taken from the passed context.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        //手动给这个类赋值，以便跟spring容器的一致
        CacheUtil.setCacheProxy(MemcacheExtend.getInstance("occ:osc/osc-business/osc-business_memcache.xml").getCacheProxy("osc"));
        // Each bean is looked up by type, so exactly one bean of each type must exist in the
        // context; otherwise getBean throws and context startup stops.
        ConfigManageContext.setSmsTemplateMapper(applicationContext.getBean(SmsTemplateMapper.class));
        ConfigManageContext.setSmsSendLogMapper(applicationContext.getBean(SmsSendLogMapper.class));
        ConfigManageContext.setPageInfoManager(applicationContext.getBean(PageInfoManager.class));
        ConfigManageContext.setConfigManager(applicationContext.getBean(ConfigManager.class));
        ConfigManageContext.setSwitcher(applicationContext.getBean(Switcher.class));
        // getProperty returns null when spring.application.name is not set, and that null is what
        // gets stored.
        ConfigManageContext.setApplicationName(applicationContext.getEnvironment().getProperty("spring.application.name"));
    }
}
