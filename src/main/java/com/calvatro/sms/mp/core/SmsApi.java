package com.calvatro.sms.mp.core;

import java.util.Map;

/**
 * @Description 短信服务
 */
public interface SmsApi {

    /**
     * 发送短信
     *
     * @param target 数据接收者
     * @param node   节点code
     * @param param  参数
     * @return 是否发送成功
     */
    boolean sendSms(Object target, String node, Map<String, String> param);

    /**
     * 刷新缓存
     *
     * @return
     */
    boolean refreshSmsTemplateCache();

}
