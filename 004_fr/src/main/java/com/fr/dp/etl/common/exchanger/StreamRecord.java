/*
 * Wraps one data value that moves through the stream, together with an optional timestamp, a
 * source offset map and an event record type. Its message type is always DATA. The timestamp
 * counts only while hasTimestamp is set.
 */
package com.fr.dp.etl.common.exchanger;

import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessageType;
import com.fr.dp.integration.core.record.EventRecordType;

import java.util.HashMap;
import java.util.Map;

public class StreamRecord<T> implements StreamMessage {
    private T value;
    private long timestamp;
    /**
     * Set only by the two-argument constructor or setHasTimestamp; the other constructors leave it
     * false.
     */
    boolean hasTimestamp;

    private Map<String, Object> offset;
    private EventRecordType eventRecordType;

    public StreamRecord(T value){
        this.value = value;
    }

    public StreamRecord(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
        hasTimestamp = true;
    }

    /**
     * The type argument is ignored, because getMessageType always reports DATA.
     */
    public StreamRecord(T value, StreamMessageType type) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public long getTimestamp() {
        if (hasTimestamp) {
            return timestamp;
        } else {
            // 没有时间戳 默认设置为最小
            return Long.MIN_VALUE;
        }
    }

    public boolean hasTimestamp() {
        return hasTimestamp;
    }

    /**
     * Mutates this record in place instead of building a new one. The unchecked casts mean any
     * reference still typed with the old T now sees an X value.
     */
    public <X> StreamRecord<X> replace(X element) {
        this.value = (T) element;
        return (StreamRecord<X>) this;
    }

    @Override
    public StreamMessageType getMessageType() {
        return StreamMessageType.DATA;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Does not set hasTimestamp, so getTimestamp still returns Long.MIN_VALUE unless
     * setHasTimestamp(true) is also called.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHasTimestamp(boolean hasTimestamp) {
        this.hasTimestamp = hasTimestamp;
    }

    public void setOffset(Map<String, Object> offset) {
        this.offset = offset;
    }

    public Map<String, Object> getOffset() {
        return offset;
    }

    public EventRecordType getEventRecordType() {
        return eventRecordType;
    }

    public void setEventRecordType(EventRecordType eventRecordType) {
        this.eventRecordType = eventRecordType;
    }

    /**
     * Copies every field, and the offset map is rebuilt as a new HashMap, so changing the copy's
     * offsets leaves the original intact. The value object itself is shared, not copied.
     */
    public StreamRecord<T> from() {
        StreamRecord<T> streamRecord = new StreamRecord<T>(value);
        streamRecord.timestamp = this.timestamp;
        streamRecord.hasTimestamp = this.hasTimestamp;
        if (this.offset != null) {
            streamRecord.offset = new HashMap<>(this.offset);
        }
        streamRecord.eventRecordType = eventRecordType;
        return streamRecord;
    }
}
