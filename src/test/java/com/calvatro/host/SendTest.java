package com.calvatro.host;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.mq.InMemoryMq;
import com.calvatro.project.support.config.page.PageInfoManager;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

class SendTest extends HostTest {

    @Test
    void smsReachesTheGatewayFilledAndIsLogged() {
        template(company, 1, "REGISTER", "Code ${code} for ${name}", "code,name", 1);

        assertThat(sendSmsApi.sendSms("13800000001,13800000002", "REGISTER", Map.of("code", "1234", "name", "Ann"))).isTrue();

        Map<String, String> sent = GATEWAY.messages().get(GATEWAY.messages().size() - 1);
        assertThat(sent).containsEntry("mobiles", "13800000001,13800000002").containsEntry("msg", "Code 1234 for Ann");
        assertThat(logs()).singleElement().satisfies(row -> {
            assertThat(row).containsEntry("SEND_RESULT", 1).containsEntry("NODE_CODE", "REGISTER");
            assertThat((String) row.get("REQ")).contains("13800000002", "1234");
            assertThat((String) row.get("RES")).contains("\"success\":true");
        });
        int requests = GATEWAY.requests();
        assertThat(sendSmsApi.sendSms("13800000003", "REGISTER", Map.of("code", "5678", "name", "Bo"))).isTrue();
        assertThat(GATEWAY.requests()).as("no new token").isEqualTo(requests + 1);
    }

    @Test
    void inSiteMessageLandsOnTheTopicAndIsLogged() {
        template(company, 0, "WELCOME", "Welcome ${name}", "name", 1);

        assertThat(innerSmsApi.sendSms(42L, "WELCOME", Map.of("name", "Bo"))).isTrue();

        List<String> topic = InMemoryMq.messages("innersitemsg");
        JSONObject message = JSON.parseObject(topic.get(topic.size() - 1));
        assertThat(message.getLong("recevierId")).isEqualTo(42L);
        assertThat(message.getString("msgContent")).isEqualTo("Welcome Bo");
        assertThat(message.getString("msgTitle")).isEqualTo("Title WELCOME");
        assertThat(message.getLong("companyId")).isEqualTo(company);
        assertThat(logs()).singleElement().satisfies(row -> assertThat(row).containsEntry("SEND_RESULT", 1));
    }

    @Test
    void refreshMakesTheNextSendUseTheChangedTemplate() {
        template(company, 0, "NOTICE", "old", null, 1);
        innerSmsApi.sendSms(1L, "NOTICE", null);
        setContent("NOTICE", "new");
        innerSmsApi.sendSms(1L, "NOTICE", null);
        assertThat(lastInnerContent()).as("cached").isEqualTo("old");

        assertThat(innerSmsApi.refreshSmsTemplateCache()).isTrue();
        innerSmsApi.sendSms(1L, "NOTICE", null);
        assertThat(lastInnerContent()).isEqualTo("new");
    }

    @Test
    void switchedOffSendsNothingAndLogsNothing() {
        template(company, 1, "REGISTER", "hello", null, 1);
        withSmsSwitchedOff(() -> assertThat(sendSmsApi.sendSms("13800000001", "REGISTER", null)).isFalse());
        assertThat(logs()).isEmpty();
    }

    @Test
    void missingNodeOrTargetThrows020001() {
        assertThatThrownBy(() -> sendSmsApi.sendSms("13800000001", null, null)).hasMessageContaining("020001");
        assertThatThrownBy(() -> innerSmsApi.sendSms(null, "WELCOME", null)).hasMessageContaining("020001");
        assertThat(logs()).isEmpty();
    }

    @Test
    void unknownOrDisabledNodeIsLoggedAsNotSent() {
        template(company, 1, "OFF", "hello", null, 0);

        assertThat(sendSmsApi.sendSms("13800000001", "NONE", null)).isFalse();
        assertThat(sendSmsApi.sendSms("13800000001", "OFF", null)).isFalse();

        assertThat(logs()).extracting(row -> row.get("SEND_RESULT")).containsExactly(0, 0);
    }

    @Test
    void gatewayRefusalThrows020002AndTheLogKeepsItsAnswer() {
        template(company, 1, "REGISTER", "hello", null, 1);

        assertThatThrownBy(() -> sendSmsApi.sendSms("", "REGISTER", null)).hasMessageContaining("020002");

        assertThat(logs()).singleElement().satisfies(row -> {
            assertThat(row).containsEntry("SEND_RESULT", 0);
            assertThat((String) row.get("RES")).contains("\"success\":false", "mobiles and msg are required");
        });
    }

    @Test
    void missingOmcUrlFailsWithoutARequest() {
        template(company, 1, "REGISTER", "hello", null, 1);
        Object pageInfoManager = ReflectionTestUtils.getField(sendSmsApi, "pageInfoManager");
        ReflectionTestUtils.setField(sendSmsApi, "pageInfoManager", new PageInfoManager(new MockEnvironment()
                .withProperty("social.smsTemplateType", environment.getProperty("social.smsTemplateType"))));
        int requests = GATEWAY.requests();
        try {
            assertThatThrownBy(() -> sendSmsApi.sendSms("13800000001", "REGISTER", null))
                    .hasMessageContaining("020002").cause().hasMessageContaining("020005");
        } finally {
            ReflectionTestUtils.setField(sendSmsApi, "pageInfoManager", pageInfoManager);
        }
        assertThat(GATEWAY.requests()).isEqualTo(requests);
    }
}
