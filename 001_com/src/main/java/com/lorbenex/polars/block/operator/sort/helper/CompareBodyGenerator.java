/*
 * Joins the data type and data layout visitors so one object yields a bytecode compare expression
 * from a column's type or its layout.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;

import io.airlift.bytecode.expression.BytecodeExpression;

interface CompareBodyGenerator extends DataTypeVisitor<BytecodeExpression, Boolean>, DataLayoutTypeVisitor<BytecodeExpression, Void> {
}
