/*
 * Classifies a login as APP when the device is mobile and as PC otherwise.
 */
package com.fr.decision.mobile.terminal;

import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录终端: 电脑端或移动端
 */
public enum TerminalHandler {

    PC,

    APP;

    /**
     * @return 移动设备为 APP, 否则为 PC
     */
    public static TerminalHandler getTerminal(HttpServletRequest req, Device device) {
        // A null device gives PC; the request argument is not read.
        return device != null && device.isMobile() ? APP : PC;
    }
}
