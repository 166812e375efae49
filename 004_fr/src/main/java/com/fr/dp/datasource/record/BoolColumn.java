/*
 * Column holding a nullable Boolean, with fixed sizes of 1 byte and 16 bytes of memory. It can be
 * built from a Boolean, from the text "true"/"false" in any letter case, or empty for null.
 * valueOf hands out shared TRUE, FALSE and null instances. The numeric, text and byte conversions
 * map true to 1 and false to 0, and asDate always throws.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.BitUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class BoolColumn extends AbstractColumn {

    /**
     * Shared instances returned by valueOf; callers must not change them through the protected
     * setters, or the change would reach every user.
     */
    private final static BoolColumn TRUE = new BoolColumn(true);

    private final static BoolColumn FALSE = new BoolColumn(false);

    private final static BoolColumn BOOL_NULL = new BoolColumn();

    /**
     * Passes the byte and memory sizes explicitly so the base class skips RamUsageEstimator.
     */
    public BoolColumn(Boolean bool) {
        super(bool, Type.BOOL, 1, BoolColumn.MEMORY_SIZE);
    }

    /**
     * Starts from a true column, checks the text, then replaces the value: null gives a null value
     * with byteSize 0, and other text is parsed.
     */
    public BoolColumn(String data) {
        this(true);
        // Validation runs before setRawData, so bad text such as "yes" throws before the value is
        // set.
        this.validate(data);

        if (null == data) {
            this.setRawData(null);
            this.setByteSize(0);
        } else {
            // validate has already restricted the text, so Boolean.valueOf("TRUE") gives true and
            // "False" gives false.
            this.setRawData(Boolean.valueOf(data));
            this.setByteSize(1);
        }
    }

    /**
     * Null column made through this constructor keeps byteSize 1, unlike the null-string
     * constructor, which sets 0.
     */
    public BoolColumn() {
        super(null, Type.BOOL, 1, BoolColumn.MEMORY_SIZE);
    }

    @Override
    public Boolean asBoolean() {
        if (null == this.getRawData()) {
            return null;
        }
        return (Boolean) this.getRawData();
    }

    @Override
    public Long asLong() {
        if (null == this.getRawData()) {
            return null;
        }

        // A true value yields 1L and a false value yields 0L; asBigInteger and asBigDecimal build
        // on this result.
        return this.asBoolean() ? 1L : 0L;
    }

    @Override
    public Double asDouble() {
        if (null == this.getRawData()) {
            return null;
        }

        return this.asBoolean() ? 1.0d : 0.0d;
    }

    @Override
    public String asString() {
        if (null == this.getRawData()) {
            return null;
        }

        return this.asBoolean() ? "true" : "false";
    }

    @Override
    public BigInteger asBigInteger() {
        if (null == this.getRawData()) {
            return null;
        }
        return BigInteger.valueOf(this.asLong());
    }

    @Override
    public BigDecimal asBigDecimal() {
        if (null == this.getRawData()) {
            return null;
        }
        return BigDecimal.valueOf(this.asLong());
    }

    @Override
    public Date asDate() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type Bool can not be cast to Date .");
    }

    @Override
    public byte[] asBytes() {
        if (null == this.getRawData()) {
            return null;
        }
        // Encodes the value as a single bit through BitUtil, from the one-element array {1} or {0}
        // with bit length 1.
        return this.asBoolean() ? BitUtil.bitByte2BinaryByte(new byte[]{1}, 1) : BitUtil.bitByte2BinaryByte(new byte[]{0}, 1);
    }

    private void validate(String data) {
        if (null == data) {
            return;
        }
        // The comparison ignores case, so "TRUE" and "fAlSe" pass, while "1", "yes" and "" throw
        // CONVERT_NOT_SUPPORT.
        if ("true".equalsIgnoreCase(data) || "false".equalsIgnoreCase(data)) {
            return;
        } else {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Bool .", data));
        }
    }

    /**
     * Returns the shared instances instead of allocating: null gives BOOL_NULL, and true or false
     * give TRUE or FALSE.
     */
    public static BoolColumn valueOf(Boolean bool) {
        if (bool == null) {
            return BOOL_NULL;
        }

        return bool ? TRUE : FALSE;
    }

    /**
     * A compile-time constant, so the static instances above can use it even though it is declared
     * after them.
     */
    public static final int MEMORY_SIZE = 16;
}
