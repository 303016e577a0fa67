package com.calvatro.host;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.sms.mp.config.ConfigManageContext;
import com.calvatro.sms.mp.model.SmsSendLog;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

class ConfigManageContextTest extends HostTest {

    @Test
    void settings() {
        assertThat(ConfigManageContext.smsOn()).isTrue();
        withSmsSwitchedOff(() -> assertThat(ConfigManageContext.smsOn()).isFalse());
        assertThat(ConfigManageContext.getMcNodeList()).extracting(Code::getCode).containsExactly("MC01", "MC02");
        assertThat(ConfigManageContext.getOmcAccountInfo().getAppSecret()).isEqualTo("example-secret");
        assertThat(ConfigManageContext.getOmcUrl()).isEqualTo("http://localhost:" + GATEWAY.port());
        assertThat(ConfigManageContext.getApplicationName()).isEqualTo("sms-example-host");
    }

    @Test
    void missingOmcUrlThrows() {
        Object pageInfoManager = ReflectionTestUtils.getField(ConfigManageContext.class, "pageInfoManager");
        ReflectionTestUtils.setField(ConfigManageContext.class, "pageInfoManager", new PageInfoManager(new MockEnvironment()));
        try {
            assertThatThrownBy(ConfigManageContext::getOmcUrl).hasMessage("omcUrl is null");
        } finally {
            ReflectionTestUtils.setField(ConfigManageContext.class, "pageInfoManager", pageInfoManager);
        }
    }

    @Test
    void templateLookupsByTypeAndTheirRefresh() {
        template(company, 1, "REGISTER", "sms", null, 1);
        template(company, 0, "NOTICE", "inner", null, 1);

        assertThat(ConfigManageContext.getMobileSmsTemplateByNodeCode("REGISTER").getContent()).isEqualTo("sms");
        assertThat(ConfigManageContext.getMobileSmsTemplateByNodeCode("NOTICE")).isNull();
        assertThat(ConfigManageContext.getInnerSmsTemplateByNodeCode("NOTICE").getContent()).isEqualTo("inner");

        setContent("REGISTER", "sms 2");
        setContent("NOTICE", "inner 2");
        assertThat(ConfigManageContext.getMobileSmsTemplateByNodeCode("REGISTER").getContent()).as("cached").isEqualTo("sms");
        assertThat(ConfigManageContext.refreshMobileSmsTemplateCache()).isTrue();
        assertThat(ConfigManageContext.refreshInnerSmsTemplateCache()).isTrue();
        assertThat(ConfigManageContext.getMobileSmsTemplateByNodeCode("REGISTER").getContent()).isEqualTo("sms 2");
        assertThat(ConfigManageContext.getInnerSmsTemplateByNodeCode("NOTICE").getContent()).isEqualTo("inner 2");
    }

    @Test
    void insertLogWritesARow() {
        SmsSendLog log = new SmsSendLog();
        log.setCompanyId(company);
        log.setNodeCode("REGISTER");
        log.setSendResult(1);

        ConfigManageContext.insertLog(log);

        assertThat(logs()).singleElement().satisfies(row -> assertThat(row).containsEntry("NODE_CODE", "REGISTER"));
    }
}
