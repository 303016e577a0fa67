/*
 * Wires the template mappers in dao/template to a MyBatis session factory built over the bean
 * named miscDataSource. The factory uses the same mapper XML, null handling, column naming,
 * timeout and trace plugins as the send-log factory. It is skipped when a bean called
 * smsSqlSessionFactoryBean already exists.
 */
package com.calvatro.sms.mp.config;

import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceSelectInterceptor;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceUpdateInterceptor;
import com.calvatro.db.mybatis.MapperFactoryBean;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * @Description sms配置类
 */
@Configuration
@MapperScan(basePackages = "com/calvatro/sms/mp/dao/template" , sqlSessionFactoryRef="smsSqlSessionFactoryBean", factoryBean = MapperFactoryBean.class)
public class SmsMybatisConfig {

    @Bean(name = "smsSqlSessionFactoryBean")
    @ConditionalOnMissingBean(name = "smsSqlSessionFactoryBean")
    public SqlSessionFactoryBean smsSqlSessionFactoryBean(@Qualifier("miscDataSource") DataSource miscDataSource) throws IOException {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        // Shares miscDataSource with smsTxManage in SmsTxConfig, so template statements take part
        // in that manager's transaction whenever one is open on the thread.
        sqlSessionFactoryBean.setDataSource(miscDataSource);
        Resource[] mapperLocations = resolver.getResources("/sms/mybatis/*.xml");
        sqlSessionFactoryBean.setMapperLocations(mapperLocations);
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        configuration.setJdbcTypeForNull(JdbcType.NULL);
        configuration.setMapUnderscoreToCamelCase(true);
        // A 10-second default, the same value as the transaction timeout in SmsTxConfig.
        configuration.setDefaultStatementTimeout(10);
        sqlSessionFactoryBean.setConfiguration(configuration);
        // The two trace interceptors are registered here just as they are on the send-log factory.
        sqlSessionFactoryBean.setPlugins(new Interceptor[]{new MybatisTraceUpdateInterceptor(),new MybatisTraceSelectInterceptor()});
        return sqlSessionFactoryBean;
    }

}
