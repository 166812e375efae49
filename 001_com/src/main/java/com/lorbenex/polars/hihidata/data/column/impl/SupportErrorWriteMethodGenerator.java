/*
 * Resolves an error-capable type to the writer signature of its unwrapped type by visiting that
 * type with this same generator.
 */
package com.lorbenex.polars.hihidata.data.column.impl;

import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.column.tools.WriteMethodGenerator;

public class SupportErrorWriteMethodGenerator extends WriteMethodGenerator implements HiDataTypeVisitor<DataWriterSignature, Void> {
    @Override
    public DataWriterSignature visitErrable(SupportErrorDataType errorDataType, Void context) {
        return errorDataType.unwrap().accept(this);
    }
}
