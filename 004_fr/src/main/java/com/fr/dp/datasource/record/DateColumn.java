/*
 * Holds a date or time value as epoch milliseconds in a Long, tagged with a DATE, TIME or DATETIME
 * sub-type that depends on which constructor built it. The java.sql constructors first hand off to
 * the Long constructor, which fixes the byte and memory sizes, and then set the sub-type, so a
 * plain java.util.Date keeps the DATETIME default. Only the long, string and date views are
 * supported, and every other conversion throws CONVERT_NOT_SUPPORT.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class DateColumn extends AbstractColumn {
    /**
     * Fixed memory estimate for every date column, whether or not it holds a value.
     */
    public static final int MEMORY_SIZE = 24;

    public enum DateType {
        DATE, TIME, DATETIME
    }

    private DateType subType = DateType.DATETIME;

    public DateColumn() {
        this((Long) null);
    }

    public DateColumn(Long stamp) {
        // A null stamp counts as zero bytes and a present one as eight, the width of the
        // millisecond long.
        super(stamp, Type.DATE, (null == stamp ? 0 : 8), MEMORY_SIZE);
    }

    public DateColumn(Date date) {
        this(date == null ? null : date.getTime());
    }

    public DateColumn(java.sql.Date date) {
        this(date == null ? null : date.getTime());
        this.setSubType(DateType.DATE);
    }

    public DateColumn(Time time) {
        this(time == null ? null : time.getTime());
        this.setSubType(DateType.TIME);
    }

    public DateColumn(Timestamp ts) {
        this(ts == null ? null : ts.getTime());
        this.setSubType(DateType.DATETIME);
    }

    @Override
    public Long asLong() {
        // Returns the raw milliseconds unchanged, so an empty column yields null instead of
        // throwing.
        return (Long) this.getRawData();
    }

    @Override
    public String asString() {
        try {
            // Formatting is left to ColumnCast, and any failure there is rewrapped as
            // CONVERT_NOT_SUPPORT with the raw millisecond value in the message.
            return ColumnCast.dateColumn2String(this);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type Date[%s] can not be cast to String ."
                            , this.getRawData()));
        }
    }

    @Override
    public Date asDate() {
        if (null == this.getRawData()) {
            return null;
        }

        // Builds a new Date from the stored milliseconds on each call, and the sub-type plays no
        // part here.
        return new Date((Long) this.getRawData());
    }

    @Override
    public byte[] asBytes() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Date can not be cast to Bytes .");
    }

    @Override
    public Boolean asBoolean() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Date can not be cast to Boolean .");
    }

    @Override
    public Double asDouble() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Date can not be cast to Double .");
    }

    @Override
    public BigInteger asBigInteger() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Date can not be cast to BigInteger .");
    }

    @Override
    public BigDecimal asBigDecimal() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Date can not be cast to BigDecimal .");
    }

    public DateType getSubType() {
        return subType;
    }

    public void setSubType(DateType subType) {
        this.subType = subType;
    }
}
