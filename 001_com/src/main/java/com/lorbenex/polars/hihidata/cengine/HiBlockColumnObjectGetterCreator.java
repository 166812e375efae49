/*
 * Extends the base getter creator so errable columns can be read. It builds the getter for the
 * inner type and wraps it. For a cell marked as an error, each accessor returns a fixed value for
 * that access kind; otherwise the call goes to the inner getter. ErrableExtendedDateType columns
 * are read through the errable nullable int path, and other user-defined types use the base
 * behaviour.
 */
package com.lorbenex.polars.hihidata.cengine;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockColumnObjectGetterCreator;
import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockDataGetter;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class HiBlockColumnObjectGetterCreator extends BlockColumnObjectGetterCreator {

    @Override
    public BlockDataGetter visitErrable(SupportErrorDataType errorDataType, Void context) {
        // The inner getter is built first by this same visitor, so a nested inner type such as a
        // nullable one gets its own handling beneath the error check.
        BlockDataGetter inner = errorDataType.getInnerDataType().accept(this, context);
        return new BlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    byte errorType = dataColumn.getErrorType(row);
                    // Object reads turn the stored error byte into an ErrorValueType instead of
                    // returning a plain value.
                    return ErrorValueType.valueOf(errorType);
                }

                return inner.getObject(dataColumn, row);
            }

            @Override
            public boolean getBoolean(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // An error cell reads as false for boolean access.
                    return false;
                }
                return inner.getBoolean(dataColumn, row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // Error cells read as a fixed value close to Long.MIN_VALUE instead of
                    // whatever is stored in the data slot.
                    return Long.MIN_VALUE + 7;
                }
                return inner.getLong(dataColumn, row);
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // Same rule for int access: a fixed value close to Integer.MIN_VALUE.
                    return Integer.MIN_VALUE + 7;
                }
                return inner.getInt(dataColumn, row);
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // -Double.MAX_VALUE is the most negative finite double, used here as the value
                    // of an error cell.
                    return - Double.MAX_VALUE;
                }
                return inner.getDouble(dataColumn, row);
            }

            @Override
            public String getString(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // String, time, date and timestamp access return the matching constant from
                    // Constants.Error for an error cell.
                    return Constants.Error.STRING;
                }
                return inner.getString(dataColumn, row);
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    // Float access mirrors double access, using the most negative finite float.
                    return - Float.MAX_VALUE;
                }
                return inner.getFloat(dataColumn, row);
            }

            @Override
            public Time getTime(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    return Constants.Error.TIME;
                }
                return inner.getTime(dataColumn, row);
            }

            @Override
            public Date getDate(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    return Constants.Error.DATE;
                }
                return inner.getDate(dataColumn, row);
            }

            @Override
            public Timestamp getTimestamp(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    return Constants.Error.TIMESTAMP;
                }
                return inner.getTimestamp(dataColumn, row);
            }
        };

    }
    @Override
    public BlockDataGetter visitUserDefine(UserDefineType udfType, Void context) {
        if (udfType instanceof ErrableExtendedDateType) {
            // This date type is read through the errable nullable int getter, so its cells are
            // read as ints with the error handling above.
            return visitErrable(HiDataTypes.ERRABLE_NULLABLE_INT, context);
        }
        // Any other user-defined type falls back to the base creator's getter.
        return super.visitUserDefine(udfType, context);
    }
}
