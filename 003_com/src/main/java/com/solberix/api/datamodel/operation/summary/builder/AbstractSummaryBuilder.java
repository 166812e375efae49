package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.AbstractSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A builder is itself a summary object. Every getter rebuilds the result from the elements added
 * so far, so it can be read mid-stream and read again after more elements.
 */
public abstract class AbstractSummaryBuilder extends AbstractSummaryObject implements SummaryBuilder {

    /**
     * Called on every getter call and never cached, so each read creates a new object.
     */
    protected abstract SummaryObject buildSummaryObject();

    @Override
    public boolean getBoolean() {
        return buildSummaryObject().getBoolean();
    }

    @Override
    public String getString() {
        return buildSummaryObject().getString();
    }

    @Override
    public int getInt() {
        return buildSummaryObject().getInt();
    }

    @Override
    public double getDouble() {
        return buildSummaryObject().getDouble();
    }

    @Override
    public float getFloat() {
        return buildSummaryObject().getFloat();
    }

    @Override
    public long getLong() {
        return buildSummaryObject().getLong();
    }

    @Override
    public Date getDate() {
        return buildSummaryObject().getDate();
    }

    @Override
    public Time getTime() {
        return buildSummaryObject().getTime();
    }

    @Override
    public Timestamp getTimestamp() {
        return buildSummaryObject().getTimestamp();
    }

    @Override
    public Object getObject() {
        return buildSummaryObject().getObject();
    }
}
