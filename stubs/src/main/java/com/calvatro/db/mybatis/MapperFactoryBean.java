package com.calvatro.db.mybatis;

/**
 * Stand-in for the platform's mapper factory: mybatis-spring's, unchanged.
 */
public class MapperFactoryBean<T> extends org.mybatis.spring.mapper.MapperFactoryBean<T> {

    public MapperFactoryBean(Class<T> mapperInterface) {
        super(mapperInterface);
    }
}
