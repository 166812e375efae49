/*
 * Describes one driver jar: its file name, its version string and the driver class names it holds.
 * It is a plain bean whose fields start null and are filled through setters; DriverInfoBean keeps
 * a list of these.
 */
package com.fr.decision.webservice.bean.drivers;

import java.util.List;

/**
 * 驱动 jar 包信息
 */
public class DriverJarInfoBean {

    private String jarName;
    private String jarVersion;
    private List<String> driverClassList;

    public DriverJarInfoBean() {
    }

    public String getJarName() {
        return jarName;
    }

    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    public String getJarVersion() {
        return jarVersion;
    }

    public void setJarVersion(String jarVersion) {
        this.jarVersion = jarVersion;
    }

    public List<String> getDriverClassList() {
        return driverClassList;
    }

    public void setDriverClassList(List<String> driverClassList) {
        this.driverClassList = driverClassList;
    }
}
