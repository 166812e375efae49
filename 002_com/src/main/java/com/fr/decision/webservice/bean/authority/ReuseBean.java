/*
 * Groups one privilege reuse request: a source and an effective target, both described with the
 * same ReuseSourceBean shape, and a list of module names whose privileges are copied. All three
 * fields start null and change only through the setters.
 */
package com.fr.decision.webservice.bean.authority;

import java.util.List;

/**
 * 权限复用: 把来源的指定模块权限复制给目标
 */
public class ReuseBean {

    private ReuseSourceBean reuseSource;
    private ReuseSourceBean effectiveTarget;
    private List<String> reuseModule;

    public ReuseBean() {
    }

    public ReuseSourceBean getReuseSource() {
        return reuseSource;
    }

    public void setReuseSource(ReuseSourceBean reuseSource) {
        this.reuseSource = reuseSource;
    }

    public ReuseSourceBean getEffectiveTarget() {
        return effectiveTarget;
    }

    public void setEffectiveTarget(ReuseSourceBean effectiveTarget) {
        this.effectiveTarget = effectiveTarget;
    }

    public List<String> getReuseModule() {
        return reuseModule;
    }

    public void setReuseModule(List<String> reuseModule) {
        this.reuseModule = reuseModule;
    }
}
