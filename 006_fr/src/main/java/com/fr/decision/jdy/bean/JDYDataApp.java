/*
 * Plain bean that carries one app's id and name through a no-argument constructor and
 * getter/setter pairs; both fields start null.
 */
package com.fr.decision.jdy.bean;

/**
 * JDY 应用
 */
public class JDYDataApp {

    private String appId;
    private String name;

    public JDYDataApp() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
