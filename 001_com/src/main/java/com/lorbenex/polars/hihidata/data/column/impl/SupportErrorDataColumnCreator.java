/*
 * Builds column builders for error-capable types. The visitor answers only the errable case. It
 * returns a creator that gets the inner type's creator from the factory and wraps the builder that
 * creator makes, so error entries can be kept beside inner values. Other types go to the inherited
 * visitor methods.
 */
package com.lorbenex.polars.hihidata.data.column.impl;

import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * HiDataTypeVisitor 支持Errable类型的dataColumn创建
 *
 */
public class SupportErrorDataColumnCreator extends DataColumnCreator.Visitor implements HiDataTypeVisitor<DataColumnCreator, Void> {
    @Override
    public DataColumnCreator visitErrable(SupportErrorDataType errorDataType, Void context) {
        return new DataColumnCreator() {

            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // The inner type is checked each time create is called, not when the visitor runs.
                // An errable over NULL therefore still yields a creator, which fails only when it
                // is used.
                DataType innerDataType = errorDataType.getInnerDataType();
                if (DataTypes.isNull(innerDataType)) {
                    throw new UnsupportedOperationException("不支持 Errable(NULL) 创建DataColumn");
                }
                DataColumnCreator innerCreator = DataColumnCreatorFactory.getInstance(innerDataType);
                return new DataColumnSupportErrorBuilder(innerCreator.create(expectedRowSize), expectedRowSize);
            }
        };
    }

}
