package com.calvatro.sms.mp.model;

/**
 * One entry of the social/smsTemplateType setting: the sender bean, its cache key prefix and its
 * template type.
 */
public class TemplateType {

    private String beanName;
    private String cacheKey;
    private Integer type;

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
