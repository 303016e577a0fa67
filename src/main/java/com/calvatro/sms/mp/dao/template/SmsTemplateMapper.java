package com.calvatro.sms.mp.dao.template;

import com.calvatro.sms.mp.model.SmsTemplate;

import java.util.List;

/**
 * sms_template, on miscDataSource. Statements in /sms/mybatis/SmsTemplateMapper.xml.
 */
public interface SmsTemplateMapper {

    /**
     * The templates that match the non-null company, type and node code of the given one.
     */
    List<SmsTemplate> queryAll(SmsTemplate smsTemplate);

    /**
     * Sets the non-null fields of the template with this id in this company.
     */
    int update(SmsTemplate smsTemplate);

    /**
     * Sets can_send on all the company's templates, of the given type where it is set.
     */
    int batchUpdateCanSend(SmsTemplate smsTemplate);
}
