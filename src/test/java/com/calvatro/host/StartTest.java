package com.calvatro.host;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.sms.mp.config.ConfigManageContext;
import com.calvatro.sms.mp.core.InnerSmsApi;
import com.calvatro.sms.mp.core.SendSmsApi;
import com.calvatro.sms.web.manage.SmsManage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class StartTest extends HostTest {

    @Autowired
    ApplicationContext context;

    @Test
    void hostLoadsTheModule() {
        assertThat(context.getBean("sendSmsApi")).isInstanceOf(SendSmsApi.class);
        assertThat(context.getBean("innerSmsApi")).isInstanceOf(InnerSmsApi.class);
        assertThat(context.getBeanNamesForType(SmsManage.class)).hasSize(1);
        assertThat(context.containsBean("smsTxManage")).isTrue();
        assertThat(context.containsBean("smsLogTxManage")).isTrue();
        assertThat(ConfigManageContext.getApplicationName()).isEqualTo("sms-example-host");
    }
}
