package com.calvatro.host;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.sms.mp.model.SmsTemplate;
import com.calvatro.sms.web.manage.SmsManage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.TransactionExecution;
import org.springframework.transaction.TransactionExecutionListener;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;

class ManageTest extends HostTest {

    @Autowired
    SmsManage smsManage;
    @Autowired
    @Qualifier("smsTxManage")
    AbstractPlatformTransactionManager smsTxManage;

    final AtomicInteger commits = new AtomicInteger();

    @BeforeEach
    void countCommits() {
        smsTxManage.setTransactionExecutionListeners(List.of(new TransactionExecutionListener() {
            @Override
            public void afterCommit(TransactionExecution transaction, Throwable commitFailure) {
                commits.incrementAndGet();
            }
        }));
        template(company, 1, "REGISTER", "Code ${code}", "code", 1);
        template(company, 0, "NOTICE", "old", null, 1);
        template(otherCompany(), 0, "NOTICE", "other company", null, 1);
    }

    @Test
    void queryAllReturnsOnlyTheCompanysTemplates() {
        assertThat(smsManage.queryAll()).extracting(SmsTemplate::getNodeCode).containsExactly("REGISTER", "NOTICE");
    }

    @Test
    void updateSavesInATransactionAndTheNextSendUsesIt() {
        innerSmsApi.sendSms(1L, "NOTICE", null);

        smsManage.updateSmsTemplateWithTx(noticeWithContent("new"));

        assertThat(commits).hasValue(1);
        assertThat(smsManage.queryAll().get(1)).extracting(SmsTemplate::getContent, SmsTemplate::getTitle)
                .containsExactly("new", "Title NOTICE");
        innerSmsApi.sendSms(1L, "NOTICE", null);
        assertThat(lastInnerContent()).isEqualTo("new");
    }

    @Test
    void batchUpdateCanSendSwitchesOffTheCompanysTemplatesOfThatType() {
        smsManage.batchUpdateCanSendWithTx(smsSwitchedOff());

        assertThat(commits).hasValue(1);
        assertThat(sendSmsApi.sendSms("13800000001", "REGISTER", null)).isFalse();
        assertThat(innerSmsApi.sendSms(1L, "NOTICE", null)).isTrue();
    }

    @Test
    void aSendWhileAChangeWaitsForItsRowsKeepsNoOldTemplate() throws Exception {
        SmsTemplate change = noticeWithContent("new");
        whileWaitingForTheRows(() -> smsManage.updateSmsTemplateWithTx(change));
        innerSmsApi.sendSms(1L, "NOTICE", null);
        assertThat(lastInnerContent()).isEqualTo("new");
        SmsTemplate off = smsSwitchedOff();
        whileWaitingForTheRows(() -> smsManage.batchUpdateCanSendWithTx(off));
        assertThat(sendSmsApi.sendSms("13800000001", "REGISTER", null)).isFalse();
    }

    @Test
    void refreshCacheReloadsEveryConfiguredCache() {
        innerSmsApi.sendSms(1L, "NOTICE", null);
        setContent("NOTICE", "new");

        smsManage.refreshCache();

        innerSmsApi.sendSms(1L, "NOTICE", null);
        assertThat(lastInnerContent()).isEqualTo("new");
    }

    private SmsTemplate noticeWithContent(String content) {
        SmsTemplate change = new SmsTemplate();
        change.setId(smsManage.queryAll().get(1).getId());
        change.setCompanyId(company);
        change.setContent(content);
        return change;
    }

    private SmsTemplate smsSwitchedOff() {
        SmsTemplate off = new SmsTemplate();
        off.setCompanyId(company);
        off.setType(1);
        off.setCanSend(0);
        return off;
    }

    /**
     * Runs the change while another transaction holds the company's rows, and sends meanwhile.
     */
    private void whileWaitingForTheRows(Runnable change) throws Exception {
        try (Connection other = jdbc.getDataSource().getConnection();
                PreparedStatement hold = other.prepareStatement("UPDATE sms_template SET title = title WHERE company_id = ?")) {
            other.setAutoCommit(false);
            hold.setLong(1, company);
            hold.executeUpdate();
            CompletableFuture<Void> changing = CompletableFuture.runAsync(() -> {
                SystemContext.setCompanyId(company);
                change.run();
            });
            while (!changing.isDone() && jdbc.queryForObject(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE BLOCKER_ID IS NOT NULL", Integer.class) == 0) {
                Thread.sleep(10);
            }
            innerSmsApi.sendSms(1L, "NOTICE", null);
            sendSmsApi.sendSms("13800000001", "REGISTER", null);
            other.commit();
            changing.join();
        }
    }
}
