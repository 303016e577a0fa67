/*
 * Declares a transaction manager on miscDataSource and an advisor that applies it by pointcut.
 * Methods under com.calvatro.sms.web.manage whose names end in WithTx run in a transaction; other
 * matched methods get no transaction attribute. The advisor receives smsTxManage by name, so
 * replacing that bean changes the manager it uses.
 */
package com.calvatro.sms.mp.config;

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

@Aspect
@Configuration
public class SmsTxConfig {

    /**
     * In seconds, as TransactionDefinition timeouts are.
     */
    private static final int TX_METHOD_TIMEOUT = 10;

    /**
     * Selects methods of types in com.calvatro.sms.web.manage and its subpackages.
     */
    private static final String AOP_POINTCUT_EXPRESSION = "execution (* com.calvatro.sms.web.manage.*..*(..))";

    @Bean(name = "smsTxManage")
    @ConditionalOnMissingBean(name = "smsTxManage")
    public PlatformTransactionManager transactionManager(@Qualifier("miscDataSource") DataSource miscDataSource) {
        return new DataSourceTransactionManager(miscDataSource);
    }

    /**
     * 事务通知，事务方法：名称以 WithTx结尾
     */
    @Bean(name = "smsAdvisor")
    @ConditionalOnMissingBean(name = "smsAdvisor")
    public Advisor txAdviceAdvisor(@Qualifier("smsTxManage") PlatformTransactionManager smsTxManage) {
        // For example, a method called saveTemplateWithTx matches the "*WithTx" pattern and gets
        // requiredTx. A method called queryTemplate gets no attribute, so the interceptor runs it
        // without starting a transaction.
        NameMatchTransactionAttributeSource source = new NameMatchTransactionAttributeSource();
        RuleBasedTransactionAttribute readOnlyTx = new RuleBasedTransactionAttribute();
        readOnlyTx.setReadOnly(true);
        readOnlyTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
        RuleBasedTransactionAttribute requiredTx = new RuleBasedTransactionAttribute();
        // Rolling back on Exception covers checked exceptions too; the default rule rolls back
        // only on unchecked ones and would commit.
        requiredTx.setRollbackRules(Collections.singletonList(new RollbackRuleAttribute(Exception.class)));
        // REQUIRED joins a transaction already open on the thread instead of starting a new one.
        requiredTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        requiredTx.setTimeout(TX_METHOD_TIMEOUT);
        Map<String, TransactionAttribute> txMap = new HashMap<>(16);
        txMap.put("*WithTx", requiredTx);
        source.setNameMap(txMap);
        TransactionInterceptor txAdvice = new TransactionInterceptor(smsTxManage, source);

        // The pointcut decides which methods are advised at all; the name map then decides, method
        // by method, whether a transaction starts.
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        pointcut.setExpression(AOP_POINTCUT_EXPRESSION);
        return new DefaultPointcutAdvisor(pointcut, txAdvice);
    }
}
