/*
 * Contract for one typed value in a row record. It exposes the raw value, its type tag, byte and
 * memory sizes, a null test, and conversions to common Java types. Implementations either convert
 * or throw when a conversion is not supported.
 */
package com.fr.dp.datasource.record;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * 行记录中的列类型
 *
 */
public interface Column extends Serializable {
    public Object getRawData();

    public Type getType();

    public int getByteSize();

    public Long asLong();

    public Double asDouble();

    public String asString();

    public String asString(String charset);

    public Date asDate();

    public Date asDate(String dateFormat);

    public byte[] asBytes();

    public Boolean asBoolean();

    public BigDecimal asBigDecimal();

    public BigInteger asBigInteger();

    public Object asObject();

    public boolean isNull();

    public int getMemorySize();


    /**
     * Type tags that a column reports through getType; the column classes shown set BOOL and
     * BYTES.
     */
    enum Type {
        BAD,
        NULL,
        INT,
        LONG,
        DOUBLE,
        STRING,
        BOOL,
        DATE,
        BYTES,
        OBJECT
    }
}
