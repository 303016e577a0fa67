package com.calvatro.sms.mp.model;

import java.io.Serializable;

/**
 * One row of sms_template. type: 1 SMS, 0 in-site message; var: the names of the variables in
 * content, separated by commas; canSend: 0 stops sending.
 */
public class SmsTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Integer type;
    private String nodeCode;
    private String title;
    private String content;
    private String var;
    private Integer isMarket;
    private Integer canSend;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public Integer getIsMarket() {
        return isMarket;
    }

    public void setIsMarket(Integer isMarket) {
        this.isMarket = isMarket;
    }

    public Integer getCanSend() {
        return canSend;
    }

    public void setCanSend(Integer canSend) {
        this.canSend = canSend;
    }
}
