/*
 * Builds the send-log persistence stack: a pooled BasicDataSource bound from osc.jdbc.write
 * properties, a transaction manager and a MyBatis session factory over that pool, and a mapper
 * scan that binds the mappers in dao/log to that factory. Each bean is skipped when a bean of the
 * same name already exists, so an application can supply its own.
 */
package com.calvatro.sms.mp.config;

import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceSelectInterceptor;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceUpdateInterceptor;
import com.calvatro.db.mybatis.MapperFactoryBean;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * @Description sms日志mybatis配置类
 */
@Configuration
@MapperScan(basePackages = "com/calvatro/sms/mp/dao/log" , sqlSessionFactoryRef="smsLogSqlSessionFactoryBean", factoryBean = MapperFactoryBean.class)
public class SmsLogMybatisConfig {

    /**
     * Built on the log data source, not on miscDataSource, so work on send logs commits apart from
     * the template work under smsTxManage.
     */
    @Bean(name ="smsLogTxManage")
    @ConditionalOnMissingBean(name = "smsLogTxManage")
    public PlatformTransactionManager transactionManager(@Qualifier("smslogDataSource") DataSource smslogDataSource) {
        return new DataSourceTransactionManager(smslogDataSource);
    }
    
    @Bean(name = "smsLogSqlSessionFactoryBean")
    @ConditionalOnMissingBean(name = "smsLogSqlSessionFactoryBean")
    public SqlSessionFactoryBean smsLogSqlSessionFactoryBean(@Qualifier("smslogDataSource") DataSource smslogDataSource) throws IOException {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(smslogDataSource);
        // Uses the same XML pattern as the template session factory.
        Resource[] mapperLocations = resolver.getResources("/sms/mybatis/*.xml");
        sqlSessionFactoryBean.setMapperLocations(mapperLocations);
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        // Null parameters without an explicit jdbcType are bound as JDBC NULL instead of the
        // MyBatis default OTHER, which some drivers reject.
        configuration.setJdbcTypeForNull(JdbcType.NULL);
        // Lets a column such as send_result fill a property named sendResult without a result map.
        configuration.setMapUnderscoreToCamelCase(true);
        // Each statement times out after 10 seconds unless its own mapping sets a timeout.
        configuration.setDefaultStatementTimeout(10);
        sqlSessionFactoryBean.setConfiguration(configuration);
        sqlSessionFactoryBean.setPlugins(new Interceptor[]{new MybatisTraceUpdateInterceptor(),new MybatisTraceSelectInterceptor()});
        return sqlSessionFactoryBean;
    }

    @Bean(name = "smslogDataSource" , destroyMethod = "close")
    @ConfigurationProperties(prefix ="osc.jdbc.write", ignoreInvalidFields = true)
    @ConditionalOnMissingBean(name = "smslogDataSource")
    public DataSource smslogDataSource (){
        return DataSourceBuilder.create().type(BasicDataSource.class).build();
    }
}
