package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The column side of a dialect: which type a column becomes in this product (through the
 * definition), how values of a type are read and written, and how type names the driver reports
 * are turned into type codes. Type codes other than the standard java.sql.Types ones are written
 * as VARCHAR unless the dialect registers them with registerTypeMapper.
 */
public abstract class AbstractColumnDialect {

    private static final Set<Integer> STANDARD_TYPES = standardTypes();

    protected AbstractDefinition definition;

    protected final AbstractTypeReader typeReader;

    /**
     * Source type code to the type code columns are created with.
     */
    private final Map<Integer, Integer> typeMapper = new HashMap<>();

    /**
     * Lower-case type name to its type code, for names the driver reports under another code.
     */
    private final Map<String, Integer> nameToType = new HashMap<>();

    public AbstractColumnDialect() {
        this.typeReader = null;
    }

    public AbstractColumnDialect(AbstractTypeReader typeReader) {
        this.typeReader = typeReader;
    }

    public AbstractColumnDialect(AbstractDefinition definition) {
        this.definition = definition;
        this.typeReader = null;
    }

    public AbstractColumnDialect(AbstractDefinition definition, AbstractTypeReader typeReader) {
        this.definition = definition;
        this.typeReader = typeReader;
    }

    private static Set<Integer> standardTypes() {
        Set<Integer> types = new HashSet<>();
        for (Field field : Types.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    types.add(field.getInt(null));
                } catch (IllegalAccessException ignore) {
                    // public constants of Types are always readable
                }
            }
        }
        return Collections.unmodifiableSet(types);
    }

    /**
     * Columns of type from are created as type to.
     */
    protected void registerTypeMapper(int from, int to) {
        typeMapper.put(from, to);
    }

    /**
     * Columns whose type name is name (any case) get the type code type.
     */
    protected void registerNameToType(String name, int type) {
        nameToType.put(name.toLowerCase(Locale.ROOT), type);
    }

    public AbstractDefinition getDefinition() {
        return definition;
    }

    /**
     * The type code a column is created with in this product.
     */
    protected int toSqlType(DPMetaColumn column) {
        int type = getCompatibleColumnType(column.getColumnType(), column.getColumnTypeName());
        Integer mapped = typeMapper.get(type);
        if (mapped != null) {
            return mapped;
        }
        return STANDARD_TYPES.contains(type) ? type : Types.VARCHAR;
    }

    /**
     * The type code of a column of this product, as compared between columns.
     */
    public int getJdbcType(DPMetaColumn column) {
        return getSqlTypeByName(column.getColumnTypeName(), column.getColumnType());
    }

    /**
     * The type name to create the column with and its precision and scale. A mapping rule, when
     * given, decides; otherwise the definition of the column's type does.
     */
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn column, FieldMapping rule) {
        if (rule != null && rule.getDstField() != null) {
            return rule.getDstField().render(column.getPrecision(), column.getScale());
        }
        int type = toSqlType(column);
        String name = definition.get(type, column.getPrecision(), column.getScale()).show();
        return ImmutableTriple.of(name, column.getPrecision(), column.getScale());
    }

    /**
     * The type name this product uses for the type code, precision and scale.
     */
    public String getName(int type, int precision, int scale) {
        return definition.get(type, precision, scale).show();
    }

    /**
     * The column name under the case rule.
     */
    public String getColumnName(String name, CaseRule caseRule) {
        if (name == null || caseRule == null) {
            return name;
        }
        switch (caseRule) {
            case UPPER_CASE:
                return name.toUpperCase(Locale.ROOT);
            case LOWER_CASE:
                return name.toLowerCase(Locale.ROOT);
            default:
                return name;
        }
    }

    /**
     * The column name as read from result set metadata; unchanged by default.
     */
    public String getOriginColumnMapperName(String name) {
        return name;
    }

    /**
     * Type code and type name of a result set column, made compatible for this product.
     */
    public Pair<Integer, String> getColumnTypeAndTypeName(ResultSetMetaData metaData, int index) throws SQLException {
        int type = metaData.getColumnType(index);
        String typeName = metaData.getColumnTypeName(index);
        return Pair.of(type, getCompatibleColumnTypeName(type, typeName));
    }

    /**
     * The type code for a type name: a registered name decides, otherwise the reported code.
     */
    public int getSqlTypeByName(String typeName, int type) {
        if (typeName != null) {
            Integer byName = nameToType.get(typeName.toLowerCase(Locale.ROOT));
            if (byName != null) {
                return byName;
            }
        }
        return getCompatibleColumnType(type, typeName);
    }

    /**
     * The type code to use for a code and name the driver reports; unchanged by default.
     */
    protected int getCompatibleColumnType(int columnType, String columnTypeName) {
        return columnType;
    }

    /**
     * The type name to use for a code and name the driver reports; unchanged by default.
     */
    protected String getCompatibleColumnTypeName(int columnType, String columnTypeName) {
        return columnTypeName;
    }

    /**
     * The full type name of a column of this product, e.g. "varchar(20)".
     */
    public String getDialectTypeName(ColumnMetaInfo column) {
        if (typeReader != null) {
            return typeReader.getDialectTypeName(column);
        }
        return column.getColumnTypeName();
    }

    /**
     * A column of this product with its full type name.
     */
    public DialectMetaColumn toDialectColumn(DPMetaColumn column) {
        return DialectMetaColumn.of(column, getDialectTypeName(column));
    }

    public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReader(int type) {
        return definition.getReaderFunction(type);
    }

    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriter(int type) {
        return definition.getWriterFunction(type);
    }

    /**
     * The writer for values written through this connection; by default the same as
     * getWriter(type).
     */
    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriter(int type, DPRdbmsConnection connection) {
        return getWriter(type);
    }
}
