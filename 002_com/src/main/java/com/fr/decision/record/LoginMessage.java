/*
 * Persistent login and logout record, mapped to table fine_record_login. build fills in the IP,
 * user and roles and stamps the current time. The chained setters then add the integer codes for
 * action method, type, authentication and result, each returning the same object so a record can
 * be assembled in one expression. Codes that are never set stay null, because the fields are boxed
 * Integers.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 登录、登出记录
 */
@Entity
@Table(name = "fine_record_login")
public class LoginMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "ip")
    private String ip;

    @Column(name = "username")
    private String username;

    /**
     * 用户的角色, 多个以逗号分隔
     */
    @Column(name = "userrole", length = 65536)
    private String userRole;

    /**
     * 登录方式
     */
    @Column(name = "actionMethod")
    private Integer actionMethod;

    /**
     * 动作类型, 如登录、登出
     */
    @Column(name = "actionType")
    private Integer actionType;

    /**
     * 认证方式
     */
    @Column(name = "authMethod")
    private Integer authMethod;

    /**
     * 结果, 如成功、失败
     */
    @Column(name = "actionResult")
    private Integer actionResult;

    public LoginMessage() {
    }

    /**
     * @param ip       客户端地址
     * @param username 用户名
     * @param userRole 用户的角色
     * @return 时间为当前时间的记录
     */
    public static LoginMessage build(String ip, String username, String userRole) {
        LoginMessage message = new LoginMessage();
        message.ip = ip;
        message.username = username;
        message.userRole = userRole;
        message.setTime(new Date());
        return message;
    }

    /**
     * Replaces the time set by build and returns this, so it can sit anywhere in the chain.
     */
    public LoginMessage time(Date time) {
        setTime(time);
        return this;
    }

    /**
     * Each chained setter boxes its int into the nullable column field and returns this; any code
     * left unset remains null in the stored record.
     */
    public LoginMessage actionMethod(int actionMethod) {
        this.actionMethod = actionMethod;
        return this;
    }

    public LoginMessage actionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public LoginMessage authMethod(int authMethod) {
        this.authMethod = authMethod;
        return this;
    }

    public LoginMessage actionResult(int actionResult) {
        this.actionResult = actionResult;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public String getUsername() {
        return username;
    }

    public String getUserRole() {
        return userRole;
    }

    /**
     * The getters return boxed Integers, so unboxing a code that was never set throws
     * NullPointerException.
     */
    public Integer getActionMethod() {
        return actionMethod;
    }

    public Integer getActionType() {
        return actionType;
    }

    public Integer getAuthMethod() {
        return authMethod;
    }

    public Integer getActionResult() {
        return actionResult;
    }
}
