/*
 * Serializable holder for one exported entity's values, filled either all at once by the
 * seven-argument constructor or field by field through the setters after the no-argument
 * constructor. No getter or setter checks or converts anything, so a null string or a zero number
 * is stored and returned exactly as given.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import java.io.Serializable;

/**
 * 导出的一个实体: id、上级、名称、类型、设备类型、路径与排序
 */
public class TransferExportEntityDataBean implements Serializable {

    /**
     * Fixed serial version, so a serialized instance stays readable while the field set stays
     * compatible; change it only when old stored forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String pid;
    private String name;
    private int entryType;
    private int deviceType;
    private String path;
    private long sortIndex;

    public TransferExportEntityDataBean() {
    }

    /**
     * Arguments follow field order; entryType and deviceType are both int, so swapping them
     * compiles without any warning.
     */
    public TransferExportEntityDataBean(String id, String pid, String name, int entryType, int deviceType, String path, long sortIndex) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.entryType = entryType;
        this.deviceType = deviceType;
        this.path = path;
        this.sortIndex = sortIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }
}
