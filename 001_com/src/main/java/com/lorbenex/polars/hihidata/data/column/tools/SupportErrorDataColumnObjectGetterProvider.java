/*
 * Reads one cell of an error-capable column as a Java object. Error rows become an ErrorValueType
 * built from the stored error byte. Other rows are read by the getter of the wrapped type.
 */
package com.lorbenex.polars.hihidata.data.column.tools;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;

/**
 * 支持错误值的类型，有错误值的时候返回错误值的映射类{@link ErrorValueType}
 *
 */
public class SupportErrorDataColumnObjectGetterProvider extends DataColumnObjectGetter.Visitor implements HiDataTypeVisitor<DataColumnObjectGetter, Void> {

    @Override
    public DataColumnObjectGetter visitErrable(SupportErrorDataType errorDataType, Void context) {
        return new DataColumnObjectGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isError(row)) {
                    return ErrorValueType.valueOf(dataColumn.getErrorType(row));
                }
                // The inner getter is looked up through the enclosing provider on every non-error
                // call, not once when the visitor runs.
                return SupportErrorDataColumnObjectGetterProvider.this.process(errorDataType.getInnerDataType()).getObject(dataColumn, row);
            }
        };
    }
}
