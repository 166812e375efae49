/*
 * Describes a named column: its FieldType, optional column statistics, an optional column context
 * that supplies dictionary and index handles, and a query collation. Every constructor leads into
 * the five-argument one. That constructor requires a dictionary handle for low-cardinality types
 * and fills in a new QueryCollationImpl when no collation is given. No method changes a Field
 * after construction. replaceName, replaceFieldType and clearIndexTypeIfNotNone each return a new
 * Field carrying the same statistics, context and collation.
 */
package com.lorbenex.polars.spi.field;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.IndexHandle;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Field implements Variable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Field.class);

    private final String name;
    private final FieldType fieldType;
    @Nullable
    private final ColumnStatistics statistics;

    @Nullable
    private final DataColumnContext dataColumnContext;
    /**
     * Not final, but it is assigned only in the constructor and is never null afterwards.
     */
    private QueryCollation queryCollation;

    public Field(String name, FieldType fieldType, @Nullable ColumnStatistics statistics, @Nullable DataColumnContext dataColumnContext) {
        this(name, fieldType, statistics, dataColumnContext, null);
    }

    /**
     * A null dataColumnContext is accepted for most types. For a low-cardinality type it throws
     * NullPointerException, and a context with no dictionary handle throws IllegalStateException.
     */
    public Field(String name, FieldType fieldType, @Nullable ColumnStatistics statistics, @Nullable DataColumnContext dataColumnContext, QueryCollation relCollection) {
        // low-cardinality fields must carry a dictionary handle
        if(FieldTypes.isLowCard(fieldType)) {
            Objects.requireNonNull(dataColumnContext, "dataColumnContext is null");
            dataColumnContext.getDictionaryHandle().orElseThrow(() -> new IllegalStateException("DictionaryHandle is null"));
        }
        this.dataColumnContext = dataColumnContext;
        this.name = name;
        this.fieldType = fieldType;
        this.statistics = statistics;
        if(relCollection == null) {
            queryCollation = new QueryCollationImpl();
        } else {
            queryCollation = relCollection;
        }
    }

    public Field(String name, FieldType fieldType) {
        this(name, fieldType, null, null);
    }

    /**
     * Builds the FieldType with FieldTypes.createSimplicity and passes no statistics, context or
     * collation.
     */
    public Field(String name, DataType dataType) {
        this(name, FieldTypes.createSimplicity(dataType));
    }

    /**
     * Copies only the name and field type. A low-cardinality field type therefore fails here,
     * because no context is passed on.
     */
    public Field(Variable variable) {
        this(variable.getName(), variable.getFieldType());
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public String getName() {
        return name;
    }

    public DataType getType() {
        return fieldType.getDataType();
    }

    /**
     * Empty when there is no context; otherwise returns whatever the context reports.
     */
    public Optional<DictionaryHandle> getDictionaryHandle() {
        if(dataColumnContext == null) {
            return Optional.empty();
        }
        return dataColumnContext.getDictionaryHandle();
    }

    public Optional<IndexHandle> getIndexHandle() {
        if(dataColumnContext == null) {
            return Optional.empty();
        }
        return dataColumnContext.getIndexHandle();
    }
    
    public Optional<ColumnStatistics> getStatistics() {
        return Optional.ofNullable(statistics);
    }

    /**
     * Passes on the same collation object, so the renamed copy shares it with this Field.
     */
    public Field replaceName(String name) {
        return new Field(name, fieldType, statistics, dataColumnContext, queryCollation);
    }
    
    /**
     * Accepted only when one side's data type is nullable and its inner type equals the other
     * side's data type. For a non-nullable type T: T to nullable T passes the first clause,
     * nullable T to T passes the second, and T to an unrelated type fails checkArgument.
     */
    public Field replaceFieldType(FieldType fieldType) {
        Preconditions.checkArgument((fieldType.getDataType().isNullable()
                && fieldType.getDataType().getInnerDataType().equals(this.fieldType.getDataType()))
                || (this.fieldType.getDataType().isNullable()
                && this.fieldType.getDataType().getInnerDataType().equals(fieldType.getDataType())), "only support converting fieldType form notnull to nullable or nullable to nullable");
        return new Field(name, fieldType, statistics, dataColumnContext, queryCollation);
    }
    
    /**
     * Returns this when the index is already none. Otherwise it rebuilds the FieldType from the
     * data type, layout and compression only, leaving the index to whatever FieldTypes.create
     * supplies.
     */
    public Field clearIndexTypeIfNotNone() {
        if(fieldType.getDataIndexType().isNone()) {
            return this;
        }
        return new Field(name,
                FieldTypes.create(fieldType.getDataType(), fieldType.getDataLayoutType(), fieldType.getCompressType()),
                statistics, dataColumnContext, queryCollation);
    }

    /**
     * Compares all five fields, while hashCode uses only name and fieldType. Equal Fields still
     * always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Field that = (Field) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(fieldType, that.fieldType) &&
                Objects.equals(statistics, that.statistics) &&
                Objects.equals(dataColumnContext, that.dataColumnContext) &&
                Objects.equals(queryCollation, that.queryCollation);
    }
    
    @Override
    public String toString() {
        return String.format("%s:%s", name ,fieldType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fieldType);
    }

    public QueryCollation getQueryCollation() {
        return queryCollation;
    }
}
