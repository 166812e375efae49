/*
 * Carries the connection name and the integer filter codes that the catalog endpoints convert to
 * PublicDataPermission, PublicTableType and DBMode values.
 */
package com.fr.dp.interfaces.domain.beans;

public class PublicDataFolderRequestBean {
    String connectionName;
    int type;
    int permissionLevel;
    /**
     * Starts at -1 so a request that never sets it maps to DBMode.ALL, while type and
     * permissionLevel start at 0.
     */
    int dbMode = -1;


    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int getDbMode() {
        return dbMode;
    }

    public void setDbMode(int dbMode) {
        this.dbMode = dbMode;
    }
}
