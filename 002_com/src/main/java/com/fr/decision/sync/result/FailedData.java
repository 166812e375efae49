/*
 * Pairs the name of an item that failed to sync with the reason. SyncWork.fail fills the reason
 * from the exception message, which can be null.
 */
package com.fr.decision.sync.result;

/**
 * 同步失败的一条数据及原因
 */
public class FailedData {

    private String name;
    private String reason;

    public FailedData() {
    }

    public FailedData(String name, String reason) {
        this.name = name;
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
