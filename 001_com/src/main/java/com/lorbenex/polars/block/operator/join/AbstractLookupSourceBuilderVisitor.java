/*
 * Declares a visitor base over data types and field layout types, parameterized with
 * AbstractOneToNLookupSourceBuilder; it adds no members of its own.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.one2n.AbstractOneToNLookupSourceBuilder;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.FieldType;

public abstract class AbstractLookupSourceBuilderVisitor extends AbstractDataTypeVisitor<AbstractOneToNLookupSourceBuilder, Void> implements DataLayoutTypeVisitor<AbstractOneToNLookupSourceBuilder, FieldType> {
}
