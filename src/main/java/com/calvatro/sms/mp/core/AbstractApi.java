/*
 * Shared send flow for message channels. sendSms checks the channel switch and the arguments,
 * finds the node's template through a company-scoped cache backed by SmsTemplateMapper, and hands
 * delivery to the subclass's doSendSms. Once the arguments pass, it records one SmsSendLog row.
 * Subclasses supply the channel key, the on/off check and the delivery; the channel key picks the
 * TemplateType that gives the cache key and type filter.
 */
package com.calvatro.sms.mp.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.sms.mp.config.CacheUtil;
import com.calvatro.sms.mp.dao.log.SmsSendLogMapper;
import com.calvatro.sms.mp.dao.template.SmsTemplateMapper;
import com.calvatro.sms.mp.model.SendSmsException;
import com.calvatro.sms.mp.model.SmsSendLog;
import com.calvatro.sms.mp.model.SmsTemplate;
import com.calvatro.sms.mp.model.TemplateType;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractApi implements SmsApi {

    protected final Logger logger = LoggerFactory.getLogger(getClass());


    @Autowired
    protected SmsTemplateMapper smsTemplateMapper;
    @Autowired
    protected SmsSendLogMapper smsSendLogMapper;

    @Autowired
    protected PageInfoManager pageInfoManager;

    @Override
    public boolean sendSms(Object target, String nodeCode, Map<String, String> param) {
        //看总开关，关闭时不发送
        if (!isOn()) {
            // Returns before any log exists, so sends refused by the switch leave no log row.
            return false;
        }
        // A null node or target throws before the log is created, so these failures are not logged
        // either.
        if (nodeCode == null) {
            throw OdyExceptionFactory.businessException("020001", "node");
        }
        if (target == null) {
            throw OdyExceptionFactory.businessException("020001", "target");
        }
        //发送日志
        SmsSendLog log = new SmsSendLog();
        log.setNodeCode(nodeCode);
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("target", target);
            paramJson.put("param", param);
            log.setReq(paramJson.toJSONString());
            log.setCompanyId(SystemContext.getCompanyId());
            //根据code判断节点配置
            SmsTemplate smsTemplate = getSmsTemplateByNodeCode(nodeCode);
            //不存在，不能发
            if (smsTemplate == null) {
                logger.info("节点：" + nodeCode + " 不存在");
                log.setSendResult(0);
                log.setContent("节点：" + nodeCode + " 不存在");
                return false;
            }
            //是否发
            if (Objects.equals(smsTemplate.getCanSend(), 0)) {
                logger.info("节点：" + nodeCode + " 不发送");
                log.setSendResult(0);
                log.setContent("节点：" + nodeCode + " 不发送");
                return false;
            }
            // doSendSms may fill more of the log, such as the response; its return value becomes
            // the logged content, and a normal return marks the result as 1.
            String msg = doSendSms(target, nodeCode, param, log, smsTemplate);
            log.setContent(msg);
            log.setSendResult(1);
        } catch (SendSmsException e) {
            // A SendSmsException counts as a handled failure: it is logged, recorded with result
            // 0, and reported as false instead of thrown.
            OdyExceptionFactory.log(e);
            log.setContent(e.getMessage());
            log.setSendResult(0);
            return false;
        } catch (Exception e) {
            // Any other exception is recorded, then rethrown wrapped as business error 020002 with
            // the cause kept.
            log.setContent(e.getMessage());
            log.setSendResult(0);
            throw OdyExceptionFactory.businessException(e, "020002");
        } finally {
            // The finally block runs on every path past the null checks, including the early
            // returns for a missing or disabled template. Each such call therefore inserts exactly
            // one row.
            logger.error("log:" + JSON.toJSONString(log));
            smsSendLogMapper.insert(log);
        }
        return true;
    }

    /**
     * 执行发送短信
     *
     * @param target
     * @param nodeCode
     * @param param
     * @param log
     * @param smsTemplate .
     * @return 发送结果
     */
    protected abstract String doSendSms(Object target, String nodeCode, Map<String, String> param, SmsSendLog log, SmsTemplate smsTemplate) throws SendSmsException;

    /**
     * 获取类型
     *
     * @return
     */
    protected abstract String getSmsType();

    protected TemplateType getType() {
        String smsTemplateType = pageInfoManager.getStringByKey("social", "smsTemplateType");
        // Parses the page setting social/smsTemplateType as JSON and takes the entry named by
        // getSmsType(); a missing entry throws 020003 for that type.
        JSONObject typeJson = JSON.parseObject(smsTemplateType).getJSONObject(getSmsType());
        TemplateType templateType = typeJson == null ? null : typeJson.toJavaObject(TemplateType.class);
        if (templateType == null) {
            throw OdyExceptionFactory.businessException("020003", getSmsType());
        }
        return templateType;
    }

    /**
     * 是否打开
     *
     * @return
     */
    protected abstract boolean isOn();


    @Override
    public boolean refreshSmsTemplateCache() {
        String key = getType().getCacheKey() + SystemContext.getCompanyId();
        return CacheUtil.remove(key);
    }

    protected List<SmsTemplate> getAllSmsTemplate() {
        //从缓存中获取
        String key = getType().getCacheKey() + SystemContext.getCompanyId();
        List<SmsTemplate> list = CacheUtil.getList(key, SmsTemplate.class);
        if (list == null) {
            SmsTemplate param = new SmsTemplate();
            param.setCompanyId(SystemContext.getCompanyId());
            param.setType(getType().getType());
            list = smsTemplateMapper.queryAll(param);
            // Empty results are not cached, so a company with no templates queries the mapper on
            // every call. Non-empty lists stay cached for 24 * 60 = 1440 minutes.
            if (!list.isEmpty()) {
                CacheUtil.put(key, list, 24 * 60);
            }
        }
        return list;
    }

    protected SmsTemplate getSmsTemplateByNodeCode(String nodeCode) {
        List<SmsTemplate> list = getAllSmsTemplate();
        // A linear scan that returns the first match, so with duplicate node codes the earliest in
        // list order wins; null means the node has no template.
        for (SmsTemplate smsTemplate : list) {
            if (Objects.equals(smsTemplate.getNodeCode(), nodeCode)) {
                return smsTemplate;
            }
        }
        return null;
    }

}
