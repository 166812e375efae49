/*
 * Plain holder for license information: state, expiry text, whether the module is on, module name
 * and function-point details.
 */
package com.fr.dp.license.domain.entities;

/**
 * Desc: 已注册时的许可信息对象
 */
public class LicenseBean {
    //许可状态, 注册状态: registered,未注册状态:unregistered,过期30天内: overdue_within_30, 过期30天外: overdue_beyond_30.
    private String state;
    //许可过期时间: FDL过期时间.
    private String overtime;
    //模块是否开启
    private boolean available;
    //模块名称
    private String moduleName;
    //功能点信息
    private Object functionPointBean;

    public String getState() {
        return state;
    }

    /**
     * State is a free string; LicenseState.getState yields the matching lowercase values such as
     * overdue_within_30.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Object getFunctionPointBean() {
        return functionPointBean;
    }

    /**
     * Typed as Object, so it accepts any bean, for example a CommonFunctionPointBean.
     */
    public void setFunctionPointBean(Object functionPointBean) {
        this.functionPointBean = functionPointBean;
    }
}
