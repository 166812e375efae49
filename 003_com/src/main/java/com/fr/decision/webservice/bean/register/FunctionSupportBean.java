/*
 * Plain mutable pair of an id string and a support flag, built empty and then set, or built whole
 * by the two-argument constructor.
 */
package com.fr.decision.webservice.bean.register;

/**
 * 许可是否支持某个功能点
 */
public class FunctionSupportBean {

    private String id;
    /**
     * False when built by the no-argument constructor and never set.
     */
    private boolean support;

    public FunctionSupportBean() {
    }

    public FunctionSupportBean(String id, boolean support) {
        this.id = id;
        this.support = support;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
