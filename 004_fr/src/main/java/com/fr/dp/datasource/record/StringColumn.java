/*
 * Wraps a string value as a STRING-typed column and converts it on demand to integers, decimals,
 * doubles, booleans, dates and bytes. The constructor passes the character count and an estimated
 * memory cost to the superclass. The numeric getters all go through asBigDecimal: asBigInteger and
 * asLong build on it, and asDouble uses it after handling the three special double spellings.
 * Failed conversions are rethrown as FineDPException with the CONVERT_NOT_SUPPORT code and the
 * offending text, and a null value yields null from the numeric, string and boolean getters.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

public class StringColumn extends AbstractColumn{

    public StringColumn() {
        this(null);
    }

    public StringColumn(String data){
        // The size passed up is the character count, or 0 for null, and the memory figure comes
        // from calculateMemory.
        super(data, Type.STRING, (null == data ? 0 : data.length()),calculateMemory(data));
    }

    /**
     * Null yields 0; otherwise the length-based estimate is used, so an empty string also yields
     * 0.
     */
    public static int calculateMemory(String data){
        if(Objects.isNull(data)){
            return 0;
        }
        return calculateMemory(data.length());
    }

    /**
     * The estimate is a fixed 40 plus 8 for each unit returned by ColumnUtils.ceil(length, 4); a
     * length of 0 returns 0 and skips the fixed part.
     */
    public static int calculateMemory(int length){
        if(length == 0){
            return 0;
        }
        // String 字符串常量
        int strLen = 40;
        strLen += ColumnUtils.ceil(length,4) * 8;
        return strLen;
    }

    @Override
    public String asString() {
        if (null == getRawData()) {
            return null;
        }

        return (String) getRawData();
    }

    /**
     * Rejects the exact, case-sensitive spellings NaN, Infinity and -Infinity, which only asDouble
     * can represent, so the integer and decimal getters fail with a message naming the special
     * value instead of a generic parse error.
     */
    private void validateDoubleSpecific(final String data) {
        if ("NaN".equals(data) || "Infinity".equals(data)|| "-Infinity".equals(data)) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] belongs to double special type, can not be cast to other types .", data));
        }
    }

    /**
     * Goes through asBigDecimal and truncates toward zero, so "12.9" becomes 12 and "-1.5" becomes
     * -1; any failure, including one already thrown by asBigDecimal, is rewrapped with a
     * BigInteger message.
     */
    @Override
    public BigInteger asBigInteger() {
        if (null == getRawData()) {
            return null;
        }
        validateDoubleSpecific((String) getRawData());
        try {
            return this .asBigDecimal().toBigInteger();
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to BigInteger .", asString()));
        }
    }

    /**
     * Goes through asBigInteger, so fractional text is truncated first; OverFlowUtil checks the
     * value before longValue, which would otherwise silently keep only the low 64 bits, and any
     * exception is rewrapped as a Long conversion error.
     */
    @Override
    public Long asLong() {
        if (null == getRawData()) {
            return null;
        }
        validateDoubleSpecific((String) getRawData());
        try {
            BigInteger integer;
            integer = this .asBigInteger();
            OverFlowUtil.validateLongNotOverFlow(integer);
            return integer.longValue();
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Long .", asString()));
        }
    }

    /**
     * new BigDecimal accepts plain and exponent forms such as "-12.50" or "1.5E3", but not
     * surrounding whitespace, so " 1" fails and is reported with the original text.
     */
    @Override
    public BigDecimal asBigDecimal() {
        if (null == getRawData()) {
            return null;
        }
        validateDoubleSpecific((String) getRawData());
        try {
            return new BigDecimal(this .asString());
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to BigDecimal .", asString()));
        }
    }

    /**
     * The special spellings map to the matching double constants before any parsing; other text
     * goes through asBigDecimal, so its failures carry the BigDecimal message, and OverFlowUtil
     * checks the magnitude before doubleValue.
     */
    @Override
    public Double asDouble() {
        if (null == getRawData()) {
            return null;
        }
        String data = (String) getRawData();
        if ("NaN".equals(data)) {
            return Double.NaN;
        }
        if ("Infinity".equals(data)) {
            return Double.POSITIVE_INFINITY;
        }
        if ("-Infinity".equals(data)) {
            return Double.NEGATIVE_INFINITY;
        }
        BigDecimal dec = asBigDecimal();

        OverFlowUtil.validateDoubleNotOverFlow(dec);

        return dec.doubleValue();
    }

    @Override

    public Boolean asBoolean() {
        if (null == getRawData()) {
            return null;
        }
        if ("true".equalsIgnoreCase(this .asString())) {
            return true;
        }
        if ("false".equalsIgnoreCase(this .asString())) {
            return false;
        }
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                String.format("Type String[%s] can not be cast to Bool .", this .asString()));
    }

    /**
     * Parsing is delegated to ColumnCast, and any exception it raises is rewrapped as a Date
     * conversion error.
     */
    @Override
    public Date asDate() {
        try {
            return ColumnCast.stringColumn2Date(this);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Date .", this .asString()));
        }
    }

    /**
     * Works like asDate, except that the caller's pattern is passed on to ColumnCast.
     */
    @Override
    public Date asDate(String dateFormat) {
        try {
            return ColumnCast.stringColumn2Date(this, dateFormat);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Date .", this .asString()));
        }
    }

    /**
     * Byte encoding is delegated to ColumnCast, and failures are rewrapped with a Bytes message.
     */
    @Override
    public byte[] asBytes() {
        try {
            return ColumnCast.stringColumn2Bytes(this);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Bytes .", this .asString()));
        }
    }
}
