/*
 * Describes one managed driver: its name, its driver class, its loading strategy, a list of driver
 * names as strings, and a list of DriverJarInfoBean entries for its jar files. It is a plain bean
 * with a no-argument constructor and getter/setter pairs. The lists start null and are stored
 * exactly as passed to the setters, without copying or checks.
 */
package com.fr.decision.webservice.bean.drivers;

import java.util.List;

/**
 * 驱动管理中的一个驱动
 */
public class DriverInfoBean {

    private String name;
    private String driverClass;
    private String loadingStrategy;
    private List<String> driverList;
    private List<DriverJarInfoBean> jarList;

    public DriverInfoBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getLoadingStrategy() {
        return loadingStrategy;
    }

    public void setLoadingStrategy(String loadingStrategy) {
        this.loadingStrategy = loadingStrategy;
    }

    public List<String> getDriverList() {
        return driverList;
    }

    public void setDriverList(List<String> driverList) {
        this.driverList = driverList;
    }

    public List<DriverJarInfoBean> getJarList() {
        return jarList;
    }

    public void setJarList(List<DriverJarInfoBean> jarList) {
        this.jarList = jarList;
    }
}
