/*
 * Mobile SMS channel: fills the template, then posts the text with a token to the omc service. The
 * base URL and app credentials come from page settings, and the token is fetched with those
 * credentials and cached per app id. Sending is on by default and can be turned off with the
 * smsSwitcher switch.
 */
package com.calvatro.sms.mp.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.sms.mp.config.CacheUtil;
import com.calvatro.sms.mp.model.AccountInfo;
import com.calvatro.sms.mp.model.SendSmsException;
import com.calvatro.sms.mp.model.SmsSendLog;
import com.calvatro.sms.mp.model.SmsTemplate;
import com.calvatro.sms.mp.model.TemplateTypeEnum;
import com.calvatro.sms.mp.util.HttpUtil;
import com.calvatro.sms.mp.util.VarReplaceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("sendSmsApi")
public class SendSmsApi extends AbstractApi {

    @Autowired
    private Switcher switcher;

    @Override
    public String doSendSms(Object target, String nodeCode, Map<String, String> param, SmsSendLog log, SmsTemplate smsTemplate) throws SendSmsException {
        //替换参数
        String content = VarReplaceUtil.replace(smsTemplate.getContent(), smsTemplate.getVar(), param);
        // getOmcUrl throws 020005 when the omcUrl setting is missing; otherwise a base B gives
        // B/omc/sendSmsWithContent.do.
        String url = getOmcUrl() + "/omc/sendSmsWithContent.do";
        Map<String, Object> sendParam = new HashMap<>(16);
        sendParam.put("token", getToken());
        sendParam.put("msg", content);
        sendParam.put("mobiles", target);
        // isMarket is sent, as text, only when the template sets it.
        if(smsTemplate.getIsMarket() != null) {
            sendParam.put("isMarket", smsTemplate.getIsMarket().toString());
        }
        JSONObject res = HttpUtil.post(url, sendParam);
        // The raw response is stored before the success check, so failed sends keep it in the log
        // too.
        log.setRes(res.toJSONString());
        Boolean success = res.getBoolean("success");
        // Only a literal true counts as success; a missing or false flag throws 020004 with the
        // response text.
        if (Objects.equals(success, true)) {
            return res.toJSONString();
        }
        throw OdyExceptionFactory.businessException("020004", res.toJSONString());
    }


    private String getToken() {

        AccountInfo omcAccountInfo = getOmcAccountInfo();
        String appId = omcAccountInfo.getAppId();
        String appSecret = omcAccountInfo.getAppSecret();
        // One token entry per app id, inside the current company's scope in CacheUtil.
        String key = "omc_token_" + appId;
        String token = CacheUtil.get(key, String.class);
        if (token == null) {
            String url = getOmcUrl() + "/newToken.do" + "?appId=" + appId + "&appSecret=" + appSecret;
            JSONObject res = HttpUtil.get(url);
            Boolean success = res.getBoolean("success");
            // On success, data.appToken is cached for 60 + 30 = 90 minutes. Any other reply is
            // logged and throws 020078, so a failed request caches nothing.
            if (success != null && success) {
                token = res.getJSONObject("data").getString("appToken");
                CacheUtil.put(key, token, 60 + 30);
            } else {
                logger.error("调用omc获取token失败:" + res.toJSONString());
                throw OdyExceptionFactory.businessException("020078", res.toJSONString());
            }
        }
        logger.debug("token is ready");
        return token;
    }

    @Override
    protected String getSmsType() {
        return TemplateTypeEnum.MOBILE.toString();
    }

    @Override
    protected boolean isOn() {
        // The switch defaults to true, so sending stays on when the smsSwitcher key is not
        // configured.
        return switcher.getBoolean("smsSwitcher", true);
    }

    private AccountInfo getOmcAccountInfo() {
        // The omcInfo setting is parsed as JSON into AccountInfo, whose appId and appSecret
        // getToken uses.
        String omcInfo = pageInfoManager.getStringByKey("omcInfo");
        return JSON.parseObject(omcInfo, AccountInfo.class);
    }

    private String getOmcUrl() {
        String omcUrl = pageInfoManager.getStringByKey("omcUrl");
        if (omcUrl == null) {
            logger.error("omcUrl is null");
            throw OdyExceptionFactory.businessException("020005");
        }
        return omcUrl;
    }

}
