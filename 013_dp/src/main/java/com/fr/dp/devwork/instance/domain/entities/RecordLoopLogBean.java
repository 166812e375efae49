package com.fr.dp.devwork.instance.domain.entities;

/**
 * Asks for the log of one loop of a loop container in a recorded run (recordId) of a work.
 */
public class RecordLoopLogBean extends LoopLogBean {

    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
