/*
 * Scalar date type whose values map to java.util.Date; it reports isDate, which DataTypes groups
 * with time and timestamp, and sends visitors to visitDate.
 */
package com.lorbenex.polars.spi.data.type;

import java.util.Date;

public class DateDataType extends DataTypeBase {

    protected DateDataType() {
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitDate(this, context);
    }

    @Override
    public String getFamilyName() {
        return "Date";
    }

    @Override
    public Class<?> getTypeClass() {
        return Date.class;
    }

    @Override
    public int getTypeIndex() {
        return 13;
    }

    @Override
    public boolean isDate() {
        return true;
    }
}
