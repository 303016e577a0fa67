/*
 * Holds, in static fields, the collaborators this SMS module reads at run time, and exposes them
 * through static methods for the on/off switch, node codes, send logging, remote account details
 * and template lookup. The package-private setters must be called before the matching accessors,
 * since each accessor uses its field without a null check. Template lists are cached per company
 * under a key built from a prefix and the current company id, and the refresh methods evict those
 * keys.
 */
package com.calvatro.sms.mp.config;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.sms.mp.dao.log.SmsSendLogMapper;
import com.calvatro.sms.mp.dao.template.SmsTemplateMapper;
import com.calvatro.sms.mp.model.AccountInfo;
import com.calvatro.sms.mp.model.SmsSendLog;
import com.calvatro.sms.mp.model.SmsTemplate;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigManageContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigManageContext.class);

    /**
     * Private constructor: the class is used only through its static members.
     */
    private ConfigManageContext(){}

    private static PageInfoManager pageInfoManager = null;
    private static ConfigManager configManager = null;
    private static SmsTemplateMapper smsTemplateMapper = null;
    private static SmsSendLogMapper smsSendLogMapper = null;
    private static Switcher switcher = null;

    private static String applicationName = null;

    static void setApplicationName(String applicationName) {
        ConfigManageContext.applicationName = applicationName;
    }

    public static String getApplicationName() {
        return ConfigManageContext.applicationName;
    }

    static void setSmsTemplateMapper(SmsTemplateMapper smsTemplateMapper) {
        ConfigManageContext.smsTemplateMapper = smsTemplateMapper;
    }

    static void setPageInfoManager(PageInfoManager pageInfoManager) {
        ConfigManageContext.pageInfoManager = pageInfoManager;
    }

    static void setSmsSendLogMapper(SmsSendLogMapper smsSendLogMapper) {
        ConfigManageContext.smsSendLogMapper = smsSendLogMapper;
    }

    static void setConfigManager(ConfigManager configManager) {
        ConfigManageContext.configManager = configManager;
    }

    public static boolean smsOn() {
        return switcher.getBoolean("smsSwitcher", true);
    }

    public static List<Code> getMcNodeList() {
        return configManager.list("osc", "MC_NODE");
    }

    public static void insertLog(SmsSendLog smsSendLog) {
        smsSendLogMapper.insert(smsSendLog);
    }

    public static AccountInfo getOmcAccountInfo() {
        // The stored value is JSON text, mapped field by field onto AccountInfo.
        String omcInfo = pageInfoManager.getStringByKey("omcInfo");
        return JSON.parseObject(omcInfo, AccountInfo.class);
    }

    public static String getOmcUrl() {
        String omcUrl = pageInfoManager.getStringByKey("omcUrl");
        // A missing URL fails fast with an exception instead of being returned as null.
        if (omcUrl == null) {
            LOGGER.error("omcUrl is null");
            throw new RuntimeException("omcUrl is null");
        }
        return omcUrl;
    }

    public static boolean refreshMobileSmsTemplateCache() {
        // Removing the key makes the next mobile template lookup reload from the mapper, so the
        // key must match the one built in getMobileSmsTemplateByNodeCode.
        String key = "mobileSmsTemplate_" + SystemContext.getCompanyId();
        return CacheUtil.remove(key);
    }

    public static boolean refreshInnerSmsTemplateCache() {
        String key = "innerSmsTemplate_" + SystemContext.getCompanyId();
        return CacheUtil.remove(key);
    }

    public static SmsTemplate getMobileSmsTemplateByNodeCode(String nodeCode) {
        String key = "mobileSmsTemplate_" + SystemContext.getCompanyId();
        // try to get from cache
        List<SmsTemplate> list = CacheUtil.getList(key, SmsTemplate.class);
        // On a cache miss the company's templates of type 1 are queried; for example company 42
        // reads and writes the key mobileSmsTemplate_42.
        if (list == null) {
            SmsTemplate param = new SmsTemplate();
            param.setCompanyId(SystemContext.getCompanyId());
            param.setType(1);
            list = smsTemplateMapper.queryAll(param);
            // An empty result is not cached, so a company with no templates hits the mapper on
            // every call.
            if (!list.isEmpty()) {
                CacheUtil.put(key, list, 1440);
            }
        }
        // Returns the first template whose node code equals the argument, with two nulls counting
        // as equal, or null when none match.
        for (SmsTemplate mobileSmsTemplate : list) {
            if (Objects.equals(mobileSmsTemplate.getNodeCode(), nodeCode)) {
                return mobileSmsTemplate;
            }
        }
        return null;
    }

    public static SmsTemplate getInnerSmsTemplateByNodeCode(String nodeCode) {
        String key = "innerSmsTemplate_" + SystemContext.getCompanyId();
        // try to get from cache
        List<SmsTemplate> list = CacheUtil.getList(key, SmsTemplate.class);
        // Same cache-then-query path as the mobile lookup, but with type 0 and its own key prefix,
        // so the two lists never share a cache entry.
        if (list == null) {
            SmsTemplate param = new SmsTemplate();
            param.setCompanyId(SystemContext.getCompanyId());
            param.setType(0);
            list = smsTemplateMapper.queryAll(param);
            if (!list.isEmpty()) {
                CacheUtil.put(key, list, 1440);
            }
        }
        for (SmsTemplate smsTemplate : list) {
            if (Objects.equals(smsTemplate.getNodeCode(), nodeCode)) {
                return smsTemplate;
            }
        }
        return null;
    }

    /**
     * Must be set before smsOn is called, or that call throws NullPointerException.
     */
    static void setSwitcher(Switcher switcher) {
        ConfigManageContext.switcher = switcher;
    }
}
