/*
 * Writer signature for low-cardinality columns that accepts only writeIndex or writeNull and
 * resolves the argument type of writeIndex from LowCardinalityBuilder.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;

import java.lang.reflect.Method;

public class LowCardIndexWriterSignature extends DataWriterSignature {
    private static final String LOW_CARD_WRITER_METHOD = "writeIndex";

    public LowCardIndexWriterSignature(String methodName) {
        super(methodName);
    }

    @Override
    protected Class<?> returnType() {
        // writeNull takes no value, so it reports null; any name other than writeIndex fails the
        // precondition check below.
        if (methodName.equals("writeNull")) {
            return null;
        }
        Preconditions.checkArgument(LOW_CARD_WRITER_METHOD.equals(methodName), "只支持writeIndex方法");
        Method method;
        try {
            // Reflection finds writeIndex(int) and its single parameter type, int.class, is
            // returned; if the method is missing, a RuntimeException is thrown.
            method = LowCardinalityBuilder.class.getMethod("writeIndex", int.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("没有找到LowCardDataColumnBuilder的writeIndex方法");
        }
        return method.getParameterTypes()[0];
    }
}
