/*
 * Registers a JDBC transaction manager over the miscDataSource bean and an AOP advisor that
 * applies it to methods matched by the manage pointcut. Each bean is skipped when a bean of the
 * same name already exists, so an application can supply its own. Within matched methods only
 * names ending in WithTx receive a transaction; the others run without one, because the name map
 * has no other entry.
 */
package com.calvatro.sms.web.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.aspectj.lang.annotation.Aspect;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.interceptor.NameMatchTransactionAttributeSource;
import org.springframework.transaction.interceptor.RollbackRuleAttribute;
import org.springframework.transaction.interceptor.RuleBasedTransactionAttribute;
import org.springframework.transaction.interceptor.TransactionAttribute;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Configuration("smsWebTxConfig")
@Aspect
public class SmsTxConfig {

    /**
     * Timeout, in seconds, for the WithTx transactions.
     */
    private static final int TX_METHOD_TIMEOUT = 10;
    /**
     * Matches methods in com.calvatro.sms.web.manage and its subpackages.
     */
    private static final String AOP_POINTCUT_EXPRESSION = "execution (* com.calvatro.sms.web.manage.*..*(..))";

    @Bean(name = "smsTxManage")
    @ConditionalOnMissingBean(name = "smsTxManage")
    public PlatformTransactionManager transactionManager(@Qualifier("miscDataSource") DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean("smsAdvisor")
    @ConditionalOnMissingBean(name = "smsAdvisor")
    public Advisor txAdviceAdvisor(@Qualifier("smsTxManage") PlatformTransactionManager smsTxManage) {
        // 建立切面
        NameMatchTransactionAttributeSource source = new NameMatchTransactionAttributeSource();

        // read
        RuleBasedTransactionAttribute readOnlyTx = new RuleBasedTransactionAttribute();
        readOnlyTx.setReadOnly(true);
        readOnlyTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);

        // write
        RuleBasedTransactionAttribute requiredTx = new RuleBasedTransactionAttribute();
        // Rolling back on Exception widens the default rule, which covers only unchecked
        // exceptions, so checked exceptions also undo the writes.
        requiredTx.setRollbackRules(Collections.singletonList(new RollbackRuleAttribute(Exception.class)));
        // REQUIRED joins a caller's transaction if one is open, otherwise starts a new one.
        requiredTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        requiredTx.setTimeout(TX_METHOD_TIMEOUT);

        Map<String, TransactionAttribute> txMap = new HashMap<>();
        // Pattern match on the method name: for example saveTemplateWithTx gets requiredTx, while
        // saveTemplate gets no transaction.
        txMap.put("*WithTx", requiredTx);
        source.setNameMap(txMap);

        // The interceptor looks up each invoked method's attribute in source and drives
        // smsTxManage accordingly.
        TransactionInterceptor interceptor = new TransactionInterceptor(smsTxManage, source);
        // 切面拦截规则
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        pointcut.setExpression(AOP_POINTCUT_EXPRESSION);
        return new DefaultPointcutAdvisor(pointcut, interceptor);
    }
}
