/*
 * Holds a DB2 CDC read position: the LSN as text, the CDC instance it belongs to, and a log time,
 * plus the inherited incremental timestamp. It is mutable, built empty and filled through setters.
 */
package com.fr.dp.savepoint.domain.dataobject;

public class Db2LsnSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    /**
     * db2 事务的 lsn
     */
    private String lsn;

    /**
     * lsn 对应的 table id
     */
    private String cdcInstance;

    /**
     * CURRENT_LOG_TIME
     */
    private long alterTime;

    public Db2LsnSavePoint() {
    }

    public String getLsn() {
        return lsn;
    }

    public void setLsn(String lsn) {
        this.lsn = lsn;
    }

    public String getCdcInstance() {
        return cdcInstance;
    }

    public void setCdcInstance(String cdcInstance) {
        this.cdcInstance = cdcInstance;
    }

    public long getAlterTime() {
        return alterTime;
    }

    public void setAlterTime(long alterTime) {
        this.alterTime = alterTime;
    }

    /**
     * Prints only lsn and cdcInstance. alterTime and the incremental timestamp are left out.
     */
    @Override
    public String toString() {
        return "Db2LsnSavePoint{" +
                "lsn='" + lsn + '\'' +
                ", cdcInstance='" + cdcInstance + '\'' +
                '}';
    }
}
