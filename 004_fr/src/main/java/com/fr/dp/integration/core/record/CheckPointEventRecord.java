package com.fr.dp.integration.core.record;

/**
 * Mark that a checkpoint is reached in the record stream.
 */
public class CheckPointEventRecord extends MarkEventRecord {

    private static final long serialVersionUID = 1L;

    private final String checkPointId;

    public CheckPointEventRecord(String checkPointId) {
        super(EventRecordType.CHECKPOINT);
        this.checkPointId = checkPointId;
    }

    public String getCheckPointId() {
        return checkPointId;
    }
}
