/*
 * Carries a driver-level value wrapped in a JDBCObject, typed as OBJECT, and passes it through
 * without conversion. asObject unwraps the inner value and asString uses the wrapper's own
 * toString, and both return null for an empty column. Every typed conversion throws
 * CONVERT_NOT_SUPPORT.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class ObjectColumn extends AbstractColumn {

    public ObjectColumn() {
        // The null resolves to the JDBCObject constructor, the only constructor that takes one
        // argument.
        this(null);
    }

    public ObjectColumn(final JDBCObject rawData) {
        // Uses the two-argument AbstractColumn constructor, so the byte and memory sizes are
        // whatever that constructor assigns.
        super(rawData, Type.OBJECT);
    }

    @Override
    public String asString() {
        if (null == getRawData()) {
            return null;
        }
        // The text comes from the JDBCObject's own toString, not from the unwrapped value.
        return getRawData().toString();
    }

    @Override
    public Object asObject() {
        if (null == this.getRawData()) {
            return null;
        }
        return ((JDBCObject) this.getRawData()).getObject();
    }

    @Override
    public BigInteger asBigInteger() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to BigInteger.");
    }

    @Override
    public Long asLong() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to Long.");
    }

    @Override
    public BigDecimal asBigDecimal() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to BigDecimal.");
    }

    @Override
    public Double asDouble() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to Double.");
    }

    @Override
    public Boolean asBoolean() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to Bool.");
    }

    @Override
    public Date asDate() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to Date.");
    }

    @Override
    public byte[] asBytes() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type Object can not be cast to Bytes.");
    }
}
