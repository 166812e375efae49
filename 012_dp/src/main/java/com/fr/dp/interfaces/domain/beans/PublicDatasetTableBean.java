/*
 * Mutable bean for one table of the public data catalog, filled either through the six-argument
 * constructor or field by field through the setters.
 */
package com.fr.dp.interfaces.domain.beans;

/**
 * A table of the public data catalog: its id, shown name, table type, engine, storage mode and whether it can switch to realtime.
 */
public class PublicDatasetTableBean {

    private String tableId;

    private String showName;

    /**
     * A numeric code that is stored and returned unchanged, since no check in the bean restricts
     * its values.
     */
    private int type;

    private String engineType;

    /**
     * Like type, an integer code passed through without validation, and kept separate from the
     * engine named by engineType.
     */
    private int dbMode;

    /**
     * Defaults to false when the bean comes from the no-argument constructor and nothing sets it.
     */
    private boolean canSwitchRealtime;

    public PublicDatasetTableBean() {
    }

    public PublicDatasetTableBean(String tableId, String showName, int type, String engineType, int dbMode, boolean canSwitchRealtime) {
        this.tableId = tableId;
        this.showName = showName;
        this.type = type;
        this.engineType = engineType;
        this.dbMode = dbMode;
        this.canSwitchRealtime = canSwitchRealtime;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public int getDbMode() {
        return dbMode;
    }

    public void setDbMode(int dbMode) {
        this.dbMode = dbMode;
    }

    public boolean isCanSwitchRealtime() {
        return canSwitchRealtime;
    }

    public void setCanSwitchRealtime(boolean canSwitchRealtime) {
        this.canSwitchRealtime = canSwitchRealtime;
    }
}
