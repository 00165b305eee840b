/*
 * Holds the settings for reaching one online map service: its REST address, service type, login
 * name and password, a token, a validation type and an expiry. The row is keyed by SERVICE_ID, and
 * every field has both a getter and a setter, so a caller can fill an instance field by field or
 * update the credentials and token in place. No checks or conversions happen here; values are
 * stored and returned as given.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 在线服务配置表 实体类
 */
@ATable(tableName = "GMAP_ONLINE_SERVICE")
public class GMapOnlineService {
    @AField(fieldName = "SERVICE_ID", id = true)
    private String serviceId;//服务标识
    @AField(fieldName = "SERVICE_NAME")
    private String serviceName;//服务名称
    @AField(fieldName = "LOGIN_USER")
    private String loginUser;//登录用户名
    @AField(fieldName = "LOGIN_PASSWORD")
    private String loginPassword;//登录密码
    /**
     * Kept apart from the login name and password, so a token can be replaced without touching the
     * credentials.
     */
    @AField(fieldName = "SERVICE_TOKEN")
    private String serviceToken;//服务令牌
    /**
     * Int code that selects how the service is validated; the codes are not interpreted in this
     * class.
     */
    @AField(fieldName = "VALIDATE_TYPE")
    private int validateType;//校验类型
    @AField(fieldName = "SERVICE_TYPE")
    private String serviceType;//服务类型
    /**
     * Kept as a string rather than a Date, so no format is enforced, and a caller comparing it
     * with the current time must parse it first.
     */
    @AField(fieldName = "EXPIRATION")
    private String expiration;//失效日期
    @AField(fieldName = "REST_URL")
    private String restUrl;//服务地址
    @AField(fieldName = "DESCRIPTION")
    private String description;//描述

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public int getValidateType() {
        return validateType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getRestUrl() {
        return restUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setValidateType(int validateType) {
        this.validateType = validateType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
