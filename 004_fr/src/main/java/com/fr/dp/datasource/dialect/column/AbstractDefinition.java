package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The column types of one database product: for each java.sql.Types code the type definitions to
 * create columns with (initMapper fills map), and the functions that read and write values of
 * that type (initFunction registers the product's own ones; the others come from
 * ColumnFunctionUtil). Both run once, when the definition is built.
 */
public abstract class AbstractDefinition {

    /**
     * Type code to its definitions and functions.
     */
    protected Map<Integer, ColumnMapper> map = Collections.emptyMap();

    /**
     * Functions registered for type codes that have no definition in map.
     */
    private final Map<Integer, ColumnDataFunction> functions = new ConcurrentHashMap<>();

    private volatile boolean initialized = false;

    public AbstractDefinition() {
        ensureInit();
    }

    /**
     * For definitions described by a configuration; init receives it before anything else runs.
     */
    public AbstractDefinition(Configuration configuration) {
        init(configuration);
        ensureInit();
    }

    /**
     * Takes what the definition needs from its configuration.
     */
    public void init(Configuration configuration) {
    }

    /**
     * Fills map.
     */
    abstract void initMapper();

    /**
     * Registers the product's own read and write functions.
     */
    abstract void initFunction() throws SQLException;

    private void ensureInit() {
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }
            initMapper();
            try {
                initFunction();
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e);
            }
            initialized = true;
        }
    }

    /**
     * The definition for a column of the type with this precision and scale, carrying these values,
     * so that show() gives the type name to create it with.
     */
    public ColumnDefinition get(int type, int precision, int scale) {
        ColumnDefinition definition = getMapper(type).get(precision, scale);
        return ColumnDefinition.of(type, precision, scale, definition.getName());
    }

    public boolean contains(int type) {
        ensureInit();
        return map.containsKey(type);
    }

    private ColumnMapper getMapper(int type) {
        ensureInit();
        ColumnMapper mapper = map.get(type);
        if (mapper == null) {
            throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR,
                    String.format("No type mapping for java.sql.Types code: %s", type));
        }
        return mapper;
    }

    private ColumnDataFunction getFunction(int type) {
        ensureInit();
        ColumnMapper mapper = map.get(type);
        if (mapper != null) {
            return mapper.getColumnDataFunction();
        }
        ColumnDataFunction function = functions.get(type);
        return function != null ? function : ColumnFunctionUtil.getFunction(type);
    }

    public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReaderFunction(int type) {
        return getFunction(type).getReaderFunction();
    }

    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriterFunction(int type) {
        return getFunction(type).getWriterFunction();
    }

    /**
     * The writer for a connection with these properties (taken from its URL); by default the same
     * as getWriterFunction(type).
     */
    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriterFunction(int type, Map<String, String> connectionProperties) {
        return getWriterFunction(type);
    }

    protected void registerFunction(ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> reader,
                                    ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer,
                                    int... types) {
        for (int type : types) {
            put(type, ColumnDataFunction.of(reader, writer));
        }
    }

    protected void registerReaderFunction(ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> reader, int... types) {
        for (int type : types) {
            put(type, ColumnDataFunction.of(reader, current(type).getWriterFunction()));
        }
    }

    protected void registerWriterFunction(ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer, int... types) {
        for (int type : types) {
            put(type, ColumnDataFunction.of(current(type).getReaderFunction(), writer));
        }
    }

    private ColumnDataFunction current(int type) {
        ColumnMapper mapper = map.get(type);
        if (mapper != null) {
            return mapper.getColumnDataFunction();
        }
        ColumnDataFunction function = functions.get(type);
        return function != null ? function : ColumnFunctionUtil.getFunction(type);
    }

    private void put(int type, ColumnDataFunction function) {
        ColumnMapper mapper = map.get(type);
        if (mapper != null) {
            mapper.setColumnDataFunction(function);
        } else {
            functions.put(type, function);
        }
    }
}
