/*
 * Where and when a user last logged in: ip, city and time. As a BaseBean, its getEntityType
 * returns -1.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Date;

/**
 * 用户上一次登录的地点信息
 */
public class LoginDetailInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String ip;
    private String city;
    /**
     * The getter and setter pass the same Date object through, with no copy, so changing it
     * changes this bean.
     */
    private Date time;

    public LoginDetailInfoBean() {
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
