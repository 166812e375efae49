/*
 * Per-login client record stored under its token. The request constructors fill only ip and
 * terminal; token, user, validity and device details come later through setters. The class is
 * Serializable with a fixed serialVersionUID and supports clone.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;
import java.io.Serializable;

/**
 * 一次登录的客户端信息, 以 token 为键保存在登录状态存储中
 */
public class LoginClientBean implements Serializable, Cloneable {

    /**
     * Fixed so that stored instances keep deserializing while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String token;
    private String username;
    private String userId;
    private int validity;
    private TerminalHandler terminal;
    private String ip;
    private String deviceName;
    private String macAddress;

    public LoginClientBean() {
    }

    /**
     * Resolves the terminal from the request and device through TerminalHandler, then delegates.
     */
    public LoginClientBean(HttpServletRequest req, Device device) {
        this(req, device, TerminalHandler.getTerminal(req, device));
    }

    /**
     * Only ip, read through NetworkUtil, and terminal are set here; the device argument is not
     * stored, and every other field stays null or 0.
     */
    public LoginClientBean(HttpServletRequest req, Device device, TerminalHandler terminal) {
        this.ip = NetworkUtil.getIpAddr(req);
        this.terminal = terminal;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the same TerminalHandler object;
     * implementing Cloneable keeps the declared exception from being thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public TerminalHandler getTerminal() {
        return terminal;
    }

    public void setTerminal(TerminalHandler terminal) {
        this.terminal = terminal;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
