/*
 * In-site message channel: fills the template variables from param and publishes the result to the
 * innersitemsg queue, with no SMS gateway call.
 */
package com.calvatro.sms.mp.core;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.sms.mp.model.SmsSendLog;
import com.calvatro.sms.mp.model.SmsTemplate;
import com.calvatro.sms.mp.model.TemplateTypeEnum;
import com.calvatro.sms.mp.util.ProduceUtil;
import com.calvatro.sms.mp.util.VarReplaceUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("innerSmsApi")
public class InnerSmsApi extends AbstractApi {

    @Override
    public String doSendSms(Object target, String nodeCode, Map<String, String> param, SmsSendLog log, SmsTemplate smsTemplate) {
        //替换参数
        String content = VarReplaceUtil.replace(smsTemplate.getContent(), smsTemplate.getVar(), param);
        // The payload carries the receiver, the filled text, the template title, the company id
        // and the raw param. Whatever ProduceUtil.sendMq returns is logged as the send content.
        Map<String, Object> msgContent = new HashMap<>(16);
        msgContent.put("recevierId", target);
        msgContent.put("msgContent", content);
        msgContent.put("msgTitle", smsTemplate.getTitle());
        msgContent.put("companyId", SystemContext.getCompanyId());
        msgContent.put("param", param);
        return ProduceUtil.sendMq("innersitemsg", msgContent);
    }

    @Override
    protected String getSmsType() {
        return TemplateTypeEnum.INNER.toString();
    }

    @Override
    protected boolean isOn() {
        // No switch gates this channel; only the template lookup and its canSend flag can stop a
        // send.
        return true;
    }
}
