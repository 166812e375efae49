/*
 * Holds an integer of any size as a BigInteger, built from a string, Long, Integer or BigInteger.
 * The string constructor parses decimal text and truncates any fraction. The other constructors
 * share a private one that sets the byte size to 8 for a value and 0 for null. Memory is estimated
 * from the character count of the value's decimal text. OverFlowUtil range-checks the reads that
 * narrow to long, double or Date, and only the bytes conversion always throws.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.math.NumberUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class LongColumn extends AbstractColumn {

    public LongColumn(final String data) {
        // Starts as a null column with zero sizes so that a null string yields an empty column;
        // the fields are filled only after parsing succeeds.
        super(null, Type.LONG, 0, 0);
        if (null == data) {
            return;
        }

        try {
            // Any fractional part is dropped, so "3.7" stores 3, and any parse failure becomes
            // CONVERT_NOT_SUPPORT naming the input.
            BigInteger rawData = NumberUtils.createBigDecimal(data).toBigInteger();
            super.setRawData(rawData);
            // The byte size is the length of the input text rather than of the parsed value, so
            // "3.7" counts 3 bytes.
            super.setByteSize(data.length());
            super.setMemorySize(calculateMemory(rawData));
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, String.format("Type String[%s] can not be cast to Long .", data));
        }
    }

    public LongColumn(final Long data) {
        this(null == data ? (BigInteger) null : BigInteger.valueOf(data));
    }

    public LongColumn(final Integer data) {
        this(null == data ? (BigInteger) null : BigInteger.valueOf(data));
    }

    public LongColumn(final BigInteger data) {
        this(data, null == data ? 0 : 8);
    }

    private LongColumn(final BigInteger data, int byteSize) {
        super(data, Column.Type.LONG, byteSize, calculateMemory(data));
    }

    public static int calculateMemory(final BigInteger data) {
        if (data == null) {
            return 0;
        }
        // The decimal text length includes a leading minus sign, so -42 counts 3 characters.
        return calculateMemory(data.toString().length());
    }

    public static int calculateMemory(final int len) {
        // Costs 56 plus 8 times ColumnUtils.ceil(len, 20), and unlike DoubleColumn there is no
        // zero-length shortcut.
        return 56 + ColumnUtils.ceil(len, 20) * 8;
    }

    public LongColumn() {
        this((BigInteger) null);
    }

    @Override
    public BigInteger asBigInteger() {
        if (null == this.getRawData()) {
            return null;
        }

        return (BigInteger) this.getRawData();
    }

    @Override
    public Long asLong() {
        BigInteger rawData = ((BigInteger) this.getRawData());
        if (null == rawData) {
            return null;
        }

        OverFlowUtil.validateLongNotOverFlow(rawData);

        return rawData.longValue();
    }

    @Override
    public Double asDouble() {
        if (null == this.getRawData()) {
            return null;
        }

        BigDecimal decimal = this.asBigDecimal();
        OverFlowUtil.validateDoubleNotOverFlow(decimal);

        return decimal.doubleValue();
    }

    @Override
    public Boolean asBoolean() {
        if (null == this.getRawData()) {
            return null;
        }

        // Any non-zero value, negative values included, reads as true.
        return this.asBigInteger().compareTo(BigInteger.ZERO) != 0 ? true : false;
    }

    @Override
    public BigDecimal asBigDecimal() {
        if (null == this.getRawData()) {
            return null;
        }

        return new BigDecimal(this.asBigInteger());
    }

    @Override
    public String asString() {
        if (null == this.getRawData()) {
            return null;
        }

        return ((BigInteger) this.getRawData()).toString();
    }

    @Override
    public Date asDate() {
        if (null == this.getRawData()) {
            return null;
        }

        // The value is read as epoch milliseconds, so it must fit in a long, and asLong applies
        // the overflow check first.
        return new Date(this.asLong());
    }

    @Override
    public byte[] asBytes() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Long can not be cast to Bytes .");
    }
}
