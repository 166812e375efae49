/*
 * Holds a decimal number as its exact string text, so no precision is lost until a conversion is
 * requested. Each numeric constructor turns its input into plain, non-exponent text and passes it
 * to the String constructor. That constructor sets the byte size to the text length, estimates
 * memory from the same length, and then validates the text. Reads parse the text on demand into a
 * BigDecimal, while NaN and the infinities keep their Double spellings; the boolean, date and
 * bytes conversions always throw.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

public class DoubleColumn extends AbstractColumn {

    public DoubleColumn(final String data) {
        this(data, null == data ? 0 : data.length());
        this.validate(data);
    }

    public DoubleColumn(final Long data) {
        this(null == data ? (String) null : String.valueOf(data));
    }

    public DoubleColumn(final Integer data) {
        this(null == data ? (String) null : String.valueOf(data));
    }

    public DoubleColumn(final Double data) {
        // Finite values go through String.valueOf and then BigDecimal to drop the exponent form,
        // so 1.0E10 is stored as "10000000000"; NaN and the infinities keep their Double.toString
        // text.
        this(null == data ? (String) null : (data.isNaN() || data.isInfinite()) ? data.toString() : new BigDecimal
                (String.valueOf(data)).toPlainString());
    }

    public DoubleColumn(final Float data) {
        // String.valueOf on the Float keeps the short float text, so 0.1f is stored as "0.1"
        // rather than the longer expansion that widening to double would give.
        this(null == data ? (String) null : (data.isNaN() || data.isInfinite()) ? data.toString() :
                new BigDecimal(String.valueOf(data)).toPlainString());
    }

    public DoubleColumn(final BigDecimal data) {
        this(null == data ? (String) null : data.toPlainString());
    }

    public DoubleColumn(final BigInteger data) {
        this(null == data ? (String) null : data.toString());
    }

    public DoubleColumn() {
        this((String) null);
    }

    private DoubleColumn(final String data, int byteSize) {
        // Memory is estimated from the string length, the same measure used for the byte size.
        super(data, Column.Type.DOUBLE, byteSize, calculateMemory(data));
    }

    public static int calculateMemory(final String data) {
        if (Objects.isNull(data)) {
            return 0;
        }
        return calculateMemory(data.length());
    }

    public static int calculateMemory(final int len) {
        // Empty text costs nothing; any other length costs 40 plus 8 times ColumnUtils.ceil(len,
        // 4).
        if (len == 0) {
            return 0;
        }
        return 40 + ColumnUtils.ceil(len, 4) * 8;
    }

    @Override
    public BigDecimal asBigDecimal() {
        if (null == this.getRawData()) {
            return null;
        }

        try {
            // The text is parsed again on every call, and special text such as NaN fails here, so
            // asLong and asBigInteger throw CONVERT_NOT_SUPPORT for those values.
            return new BigDecimal((String) this.getRawData());
        } catch (NumberFormatException e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Double ."
                            , this.getRawData()));
        }
    }

    @Override
    public Double asDouble() {
        if (null == this.getRawData()) {
            return null;
        }

        String string = (String) this.getRawData();
        // Only these exact, case-sensitive spellings are matched; they bypass BigDecimal, which
        // cannot represent them.
        boolean isDoubleSpecific = string.equals("NaN") || string.equals("-Infinity") || string.equals("+Infinity")
                || string.equals("Infinity");
        if (isDoubleSpecific) {
            return Double.valueOf(string);
        }

        BigDecimal result = this.asBigDecimal();

        // OverFlowUtil checks the range before the value is narrowed to double.
        OverFlowUtil.validateDoubleNotOverFlow(result);

        return result.doubleValue();
    }

    @Override
    public Long asLong() {
        if (null == this.getRawData()) {
            return null;
        }

        BigDecimal result = this.asBigDecimal();

        // The fraction is dropped before the range check, so "12.9" becomes 12.
        OverFlowUtil.validateLongNotOverFlow(result.toBigInteger());

        return result.longValue();
    }

    @Override
    public BigInteger asBigInteger() {
        if (null == this.getRawData()) {
            return null;
        }

        return this.asBigDecimal().toBigInteger();
    }

    @Override
    public String asString() {
        if (null == this.getRawData()) {
            return null;
        }

        return (String) this.getRawData();
    }

    @Override
    public Boolean asBoolean() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Double can not be cast to Bool .");
    }

    @Override
    public Date asDate() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Double can not be cast to Date .");
    }

    @Override
    public byte[] asBytes() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Double can not be cast to Bytes .");
    }

    private void validate(final String data) {
        if (null == data) {
            return;
        }

        // Special values are accepted in any letter case and skip the parse check.
        if (data.equalsIgnoreCase("NaN") || data.equalsIgnoreCase("-Infinity")
                || data.equalsIgnoreCase("Infinity")) {
            return;
        }

        try {
            // The parse only validates the text; the parsed value is discarded and the text is
            // kept as given.
            new BigDecimal(data);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Double ."
                            , data));
        }
    }
}
