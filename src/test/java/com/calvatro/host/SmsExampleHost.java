package com.calvatro.host;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.sms.mp.config.ConfigManageContext;
import com.calvatro.sms.web.config.EnableSmsWeb;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Example host of the SMS module: supplies what the platform would, miscDataSource (H2 in MySQL
 * mode, with the module's tables) and the settings beans, and the settings themselves
 * (application.properties, osc/osc-business/jdbc.write.properties).
 */
@SpringBootApplication
@EnableSmsWeb
public class SmsExampleHost {

    public static void main(String[] args) {
        ApplicationContext context = SpringApplication.run(SmsExampleHost.class, args);
        for (String name : new String[] {"miscDataSource", "smslogDataSource", "smsSqlSessionFactoryBean",
                "smsLogSqlSessionFactoryBean", "smsTxManage", "smsLogTxManage", "smsAdvisor", "sendSmsApi",
                "innerSmsApi", "smsManageImpl"}) {
            System.out.println("bean " + name + ": " + context.getBean(name).getClass().getName());
        }
        SystemContext.setCompanyId(0L);
        System.out.println("SMS template cache of company 0 dropped: " + ConfigManageContext.refreshMobileSmsTemplateCache()
                + "; ConfigManageContext: application " + ConfigManageContext.getApplicationName()
                + ", OMC " + ConfigManageContext.getOmcUrl() + ", MC nodes " + ConfigManageContext.getMcNodeList().size()
                + ", SMS on " + ConfigManageContext.smsOn());
    }

    @Bean
    public DataSource miscDataSource(@Value("${misc.datasource.url}") String url) {
        DataSource dataSource = DataSourceBuilder.create().url(url).username("sa").build();
        new ResourceDatabasePopulator(new ClassPathResource("sms/schema.sql")).execute(dataSource);
        return dataSource;
    }

    @Bean
    public PageInfoManager pageInfoManager(Environment environment) {
        return new PageInfoManager(environment);
    }

    @Bean
    public Switcher switcher(Environment environment) {
        return new Switcher(environment);
    }

    @Bean
    public ConfigManager configManager(Environment environment) {
        return new ConfigManager(environment);
    }
}
