/*
 * Plain holder for one login record: getters and setters over five fields, with no checks.
 */
package com.fr.decision.system.bean;

import java.util.Date;

/**
 * 一次登录的记录: 用户、ip、城市与时间
 */
public class LoginDetailInfo {

    private String id;
    private String userId;
    private String ip;
    private String city;
    /**
     * Holds the caller's Date object itself, not a copy of its value.
     */
    private Date time;

    public LoginDetailInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
