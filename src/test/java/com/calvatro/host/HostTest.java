package com.calvatro.host;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.mq.InMemoryMq;
import com.calvatro.omc.OmcGateway;
import com.calvatro.sms.mp.core.SmsApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Boots the example host against the OMC gateway stand-in on a free port; each test runs as a
 * company of its own.
 */
@SpringBootTest(classes = SmsExampleHost.class)
abstract class HostTest {

    static final OmcGateway GATEWAY = startGateway();
    private static final AtomicLong COMPANIES = new AtomicLong(100);

    long company;
    JdbcTemplate jdbc;
    @Autowired
    ConfigurableEnvironment environment;
    @Autowired
    SmsApi sendSmsApi;
    @Autowired
    SmsApi innerSmsApi;

    @DynamicPropertySource
    static void omcUrl(DynamicPropertyRegistry registry) {
        registry.add("omcUrl", () -> "http://localhost:" + GATEWAY.port());
    }

    @Autowired
    void setJdbc(@Qualifier("miscDataSource") DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    @BeforeEach
    void newCompany() {
        company = COMPANIES.incrementAndGet();
        SystemContext.setCompanyId(company);
    }

    long otherCompany() {
        return COMPANIES.incrementAndGet();
    }

    void template(long companyId, int type, String node, String content, String var, int canSend) {
        jdbc.update("INSERT INTO sms_template (company_id, type, node_code, title, content, var, can_send) VALUES (?, ?, ?, ?, ?, ?, ?)",
                companyId, type, node, "Title " + node, content, var, canSend);
    }

    void setContent(String node, String content) {
        jdbc.update("UPDATE sms_template SET content = ? WHERE company_id = ? AND node_code = ?", content, company, node);
    }

    List<Map<String, Object>> logs() {
        return jdbc.queryForList("SELECT * FROM sms_send_log WHERE company_id = ? ORDER BY id", company);
    }

    String lastInnerContent() {
        List<String> topic = InMemoryMq.messages("innersitemsg");
        return JSON.parseObject(topic.get(topic.size() - 1)).getString("msgContent");
    }

    void withSmsSwitchedOff(Runnable check) {
        environment.getPropertySources().addFirst(new MapPropertySource("off", Map.of("smsSwitcher", "false")));
        try {
            check.run();
        } finally {
            environment.getPropertySources().remove("off");
        }
    }

    private static OmcGateway startGateway() {
        try {
            return new OmcGateway(0, "sms-example", "example-secret");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
