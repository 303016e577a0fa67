package com.calvatro.sms.mp.dao.log;

import com.calvatro.sms.mp.model.SmsSendLog;

/**
 * sms_send_log, on smslogDataSource. Statements in /sms/mybatis/SmsSendLogMapper.xml.
 */
public interface SmsSendLogMapper {

    int insert(SmsSendLog smsSendLog);
}
