/*
 * Visitor type that maps a lookup key's data type, or its data layout together with its FieldType,
 * to an AbstractOneToNProbeFilterBuilder.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.FieldType;

public abstract class AbstractOneToNProbeFilterBuilderVisitor
        extends AbstractDataTypeVisitor<AbstractOneToNProbeFilterBuilder, Void>
        implements DataLayoutTypeVisitor<AbstractOneToNProbeFilterBuilder, FieldType> {
}
