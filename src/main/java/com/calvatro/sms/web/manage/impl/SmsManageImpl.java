/*
 * Keeps stored SMS templates and the template caches of SMS sender beans in step. Both update
 * methods write through the mapper and then call refreshCache. refreshCache reads a JSON map of
 * template types from page configuration and asks each named SmsApi bean in the Spring context to
 * reload its cache. queryAll lists the templates of the company in the current SystemContext.
 */
package com.calvatro.sms.web.manage.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.sms.mp.core.SmsApi;
import com.calvatro.sms.mp.dao.template.SmsTemplateMapper;
import com.calvatro.sms.mp.model.SmsTemplate;
import com.calvatro.sms.mp.model.TemplateType;
import com.calvatro.sms.web.manage.SmsManage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class SmsManageImpl implements SmsManage {

	@Autowired
	private SmsTemplateMapper smsTemplateMapper;

    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private PageInfoManager pageInfoManager;

    @Override
    public void updateSmsTemplateWithTx(SmsTemplate smsTemplate) {
        smsTemplateMapper.update(smsTemplate);
        // Runs after the write so that senders reload the changed template data.
        refreshCache();
    }

    @Override
    public void batchUpdateCanSendWithTx(SmsTemplate smsTemplate) {
        smsTemplateMapper.batchUpdateCanSend(smsTemplate);
        refreshCache();
    }

    @Override
    public void refreshCache() {
        // Each value in this JSON object maps to a TemplateType, and its beanName picks the sender
        // to refresh.
        JSONObject smsTemplateType = JSON.parseObject(pageInfoManager.getStringByKey("social","smsTemplateType"));

        for (String key : smsTemplateType.keySet()) {

            TemplateType templateType = smsTemplateType.getJSONObject(key).toJavaObject(TemplateType.class);

            // Types whose bean is not registered are skipped rather than failing the refresh.
            if (applicationContext.containsBean(templateType.getBeanName())) {
                SmsApi bean = applicationContext.getBean(templateType.getBeanName(), SmsApi.class);
                bean.refreshSmsTemplateCache();
            }
        }
    }

	@Override
	public List<SmsTemplate> queryAll() {
		SmsTemplate param = new SmsTemplate();
		param.setCompanyId(SystemContext.getCompanyId());
		return smsTemplateMapper.queryAll(param);
	}
}
