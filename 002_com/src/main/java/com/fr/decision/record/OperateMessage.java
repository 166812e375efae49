/*
 * Persistent audit record of a management operation, mapped to table fine_record_operate. Both
 * build overloads go through the five-argument one. It sets module, item, resource, operation and
 * detail, and then, if the current thread carries a servlet request, fills in the client IP and
 * the operator name resolved from the request token. Outside a request both IP and user stay null
 * unless set later through the setters. platformDisplay starts at 1 and status at STATUS_SUCCESS,
 * so callers only need to change them for other cases.
 */
package com.fr.decision.record;

import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.log.message.AbstractMessage;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.security.TokenProcessorManager;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台管理操作日志
 */
@Entity
@Table(name = "fine_record_operate")
public class OperateMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * 操作成功
     */
    public static final int STATUS_SUCCESS = 0;

    @Column(name = "type")
    private String type;

    @Column(name = "item")
    private String item;

    @Column(name = "resource", length = 65536)
    private String resource;

    @Column(name = "operate")
    private String operate;

    @Column(name = "detail", length = 65536)
    private String detail;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "requestParam", length = 65536)
    private String requestParam;

    /**
     * Initialised to 1 on every construction path, whether through build or the no-argument
     * constructor.
     */
    @Column(name = "platformDisplay")
    private Integer platformDisplay = 1;

    /**
     * Starts as STATUS_SUCCESS; a record for a failed operation must set a different status
     * explicitly.
     */
    @Column(name = "status")
    private Integer status = STATUS_SUCCESS;

    public OperateMessage() {
    }

    /**
     * @param type     模块
     * @param item     操作项
     * @param resource 操作对象
     * @param operate  操作
     */
    public static OperateMessage build(String type, String item, String resource, String operate) {
        // Delegates with a null detail, so the request info is still filled in the same way.
        return build(type, item, resource, operate, null);
    }

    /**
     * @param type     模块
     * @param item     操作项
     * @param resource 操作对象
     * @param operate  操作
     * @param detail   详情
     */
    public static OperateMessage build(String type, String item, String resource, String operate, String detail) {
        OperateMessage message = new OperateMessage();
        message.type = type;
        message.item = item;
        message.resource = resource;
        message.operate = operate;
        message.detail = detail;
        // Must run on the thread that handles the request, because RequestContextHolder holds
        // attributes per thread; a message built on another thread gets no IP and no user.
        message.fillRequestInfo();
        return message;
    }

    /**
     * 在请求线程中记录时, 从请求里取操作人和ip
     */
    private void fillRequestInfo() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Covers both the case with no request at all (null fails instanceof) and request
        // attributes that are not servlet-based.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        this.ip = NetworkUtil.getIpAddr(request);
        // IP is set before this try and is kept, but any exception while reading or resolving the
        // token is swallowed, so build never fails on a bad token and username stays null.
        try {
            // The header token is tried first; the cookie is consulted only when the header gives
            // null or an empty string.
            String token = TokenResource.HEADER.getToken(request);
            if (token == null || token.isEmpty()) {
                token = TokenResource.COOKIE.getToken(request);
            }
            if (token != null && !token.isEmpty()) {
                this.username = TokenProcessorManager.getCurrentProcessor().getUsername(token);
            }
        } catch (Exception ignore) {
            // token无效时不记录操作人
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public Integer getPlatformDisplay() {
        return platformDisplay;
    }

    public void setPlatformDisplay(Integer platformDisplay) {
        this.platformDisplay = platformDisplay;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
