/*
 * Holds a SQL Server CDC read position for one table: the LSN as text and its capture instance,
 * plus the inherited incremental timestamp. The adapter loads this object, overwrites both fields
 * through the setters and saves it back.
 */
package com.fr.dp.savepoint.domain.dataobject;

public class SqlServerLsnSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    private String lsn;

    private String captureInstance;

    public SqlServerLsnSavePoint() {
    }

    public String getLsn() {
        return lsn;
    }

    public void setLsn(String lsn) {
        this.lsn = lsn;
    }

    public String getCaptureInstance() {
        return captureInstance;
    }

    public void setCaptureInstance(String captureInstance) {
        this.captureInstance = captureInstance;
    }

    /**
     * Prints only lsn and captureInstance. The incremental timestamp is left out.
     */
    @Override
    public String toString() {
        return "SqlServerLsnSavePoint{" +
                "lsn='" + lsn + '\'' +
                ", captureInstance='" + captureInstance + '\'' +
                '}';
    }
}
