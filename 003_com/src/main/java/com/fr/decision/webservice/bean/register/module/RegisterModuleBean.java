/*
 * Holds a module name and its deadline in milliseconds, and tells whether that deadline has passed
 * by the system clock.
 */
package com.fr.decision.webservice.bean.register.module;

/**
 * 许可中的一个子模块: 名称、到期时间
 */
public class RegisterModuleBean {

    private String name;
    private long deadline;

    public RegisterModuleBean() {
    }

    public RegisterModuleBean(String name, long deadline) {
        this.name = name;
        this.deadline = deadline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return 到期时间(毫秒), 不大于0表示永久有效
     */
    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Expired only when the deadline is positive and strictly earlier than now, e.g. deadline 1000
     * with the clock at 1001 gives true, and deadline 0 never expires.
     */
    public boolean isExpired() {
        return deadline > 0 && deadline < System.currentTimeMillis();
    }
}
