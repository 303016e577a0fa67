/*
 * Declares operations to update SMS templates, refresh sender caches, and list company templates.
 */
package com.calvatro.sms.web.manage;

import com.calvatro.sms.mp.model.SmsTemplate;

import java.util.List;

public interface SmsManage {
	
	void updateSmsTemplateWithTx(SmsTemplate smsTemplate);

	void batchUpdateCanSendWithTx(SmsTemplate smsTemplate);

	void refreshCache();
	

	List<SmsTemplate> queryAll();

}
