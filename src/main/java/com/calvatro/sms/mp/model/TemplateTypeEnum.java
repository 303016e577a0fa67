package com.calvatro.sms.mp.model;

/**
 * The senders, by their key in the social/smsTemplateType setting.
 */
public enum TemplateTypeEnum {
    MOBILE,
    INNER
}
