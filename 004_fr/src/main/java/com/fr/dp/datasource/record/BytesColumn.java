/*
 * Column holding a nullable byte array, optionally tagged with a SpecificType. The constructor
 * stores a copy of the input, records its length as byteSize, and charges memory as 16 bytes plus
 * the data rounded up to whole 8-byte words. Only text conversion is supported, and it goes
 * through ColumnCast to BytesCast using the configured or a given charset. Every numeric, date and
 * boolean conversion throws.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.ArrayUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

public class BytesColumn extends AbstractColumn {
    public BytesColumn() {
        this(null);
    }

    /**
     * Delegates with SpecificType.EMPTY, so plain byte columns and tagged ones share one
     * construction path.
     */
    public BytesColumn(byte[] byteString) {
        this(byteString, SpecificType.EMPTY);
    }

    public BytesColumn(byte[] byteString, SpecificType specificType) {
        // The input is cloned, so later changes to the caller's array do not reach the column; a
        // null array gives null data with byteSize 0.
        super(ArrayUtils.clone(byteString), Type.BYTES, null == byteString ? 0 : byteString.length,
                calculateMemory(byteString));
        this.specificType = specificType;
    }

    /**
     * Null arrays cost 0 bytes, while an empty array costs 16 through the length overload.
     */
    public static int calculateMemory(byte[] byteString) {
        if (Objects.isNull(byteString)) {
            return 0;
        }
        return BytesColumn.calculateMemory(byteString.length);
    }

    public static int calculateMemory(int byteLength) {
        // data, rounded up to whole 8-byte words
        int stringSize = ColumnUtils.ceil(byteLength, 8) * 8;
        // object size
        int total = 16 + stringSize;
        // Example: 10 bytes give ceil(10, 8) = 2 words, which is 16 data bytes, for a total of 32;
        // 0 bytes give 16.
        return total;
    }

    @Override
    public byte[] asBytes() {
        if (null == this.getRawData()) {
            return null;
        }

        // Returns the stored array itself, not a copy, so changes made by callers alter the
        // column's data.
        return (byte[]) this.getRawData();
    }

    @Override
    public String asString() {
        if (null == this.getRawData()) {
            return null;
        }

        try {
            // Decodes with the shared encoding in BytesCast; a decoding failure becomes
            // CONVERT_NOT_SUPPORT.
            return ColumnCast.bytesColumn2String(this);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Bytes[%s]不能转为String .", ArrayUtils.toString(this.getRawData())));
        }
    }

    @Override
    public String asString(String charset) {
        if (null == this.getRawData()) {
            return null;
        }

        try {
            // A null charset falls back to the shared encoding inside BytesCast.asString.
            return ColumnCast.bytesColumn2String(this, charset);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type Bytes[%s] can not be cast to String .", this.toString()));
        }
    }

    /**
     * Bytes cannot convert to numbers, dates or booleans; each such accessor throws
     * CONVERT_NOT_SUPPORT.
     */
    @Override
    public Long asLong() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to Long .");
    }

    @Override
    public BigDecimal asBigDecimal() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to BigDecimal .");
    }

    @Override
    public BigInteger asBigInteger() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to BigInteger .");
    }

    @Override
    public Double asDouble() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to Double .");
    }

    @Override
    public Date asDate() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to Date .");
    }

    @Override
    public Boolean asBoolean() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bytes can not be cast to Boolean .");
    }
}
