package com.fr.dp.savepoint.domain.dataobject;

/**
 * Table-level save point of a Kafka target: the channel offset written so far.
 */
public class KafkaOffsetSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    private long offset;

    public KafkaOffsetSavePoint() {
    }

    public KafkaOffsetSavePoint(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "KafkaOffsetSavePoint{offset=" + offset + '}';
    }
}
