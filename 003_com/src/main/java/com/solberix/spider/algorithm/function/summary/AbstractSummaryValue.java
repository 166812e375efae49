/*
 * Default base for summary values. Every typed getter and copyWith throws IllegalStateException
 * naming the concrete class, so a subclass overrides only the accessors its type supports. get
 * returns the value itself, and getDefaultBasicBytes supplies 16 as the byte estimate that
 * subclasses without their own figure report.
 */
package com.solberix.spider.algorithm.function.summary;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class AbstractSummaryValue implements SummaryValue {

    @Override
    public boolean getBool() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get bool");
    }

    @Override
    public double getDouble() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get double");
    }

    @Override
    public String getString() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get string");
    }

    @Override
    public Date getDate() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get date");
    }

    @Override
    public Time getTime() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get time");
    }

    @Override
    public Timestamp getTimestamp() {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot get timestamp");
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        throw new IllegalStateException(getClass().getSimpleName() + " cannot copy with group count");
    }

    @Override
    public SummaryValue get() {
        // Array-backed values override this to collapse their slots into one value.
        return this;
    }

    protected int getDefaultBasicBytes() {
        return 16;
    }
}
