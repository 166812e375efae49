/*
 * Type visitor that maps data types to classes and, for an errable type, resolves the class of the
 * type it wraps.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;

public class SupportErrorPrimitiveTypeVisitor extends PrimitiveTypeVisitor
        implements HiDataTypeVisitor<Class<?>, Void> {

    private SupportErrorPrimitiveTypeVisitor() {
    }

    public static SupportErrorPrimitiveTypeVisitor INSTANCE = new SupportErrorPrimitiveTypeVisitor();

    /**
     * Unwraps before delegating to process, so an errable type resolves to the same class as its
     * inner type.
     */
    @Override
    public Class<?> visitErrable(SupportErrorDataType errorDataType, Void context) {
        return this.process(errorDataType.unwrap(), context);
    }

}
