/*
 * Serializable map of string options for the polars Spark sources, with keys folded to lower case
 * so lookups ignore case. Typed getters read required keys and throw NullPointerException with a
 * message when one is absent, while get and getOrigin return null instead. A table-type flag
 * starts as NORMAL and is switched by the source providers to AURORA or QUERY; clone copies both
 * the map and the flag. The task context and pipeline are fetched from ContextResourceMap using
 * the TaskName option as key.
 */
package com.lorbenex.polars.spark.source;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.util.ContextResourceMap;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.spark.sql.types.StructType;

/**
 * Serializable option holder; keys are stored in lower case.
 */
public class PolarsOptions implements Serializable {
    /**
     * Canonical option names; callers pass name() and every lookup lower-cases it, so the enum's
     * casing never has to match the user's.
     */
    public enum Options {
        TableSpace,
        TableName,
        SchemaName,
        TxnId,
        TaskName,
        ResourceName,
        DestType,
        Schema,
        Origin,
        IteratorKey,
        MaxBlockRowSize
    }

    /**
     * ITERATOR has no setter or predicate here, so only NORMAL, AURORA and QUERY can be reached
     * through this class's methods.
     */
    private enum TableType {
        NORMAL,
        AURORA,
        ITERATOR,
        QUERY
    }

    /**
     * Keys are lower-cased on insertion, and get and the typed getters lower-case the lookup key
     * too. contains lower-cases the key as well.
     */
    private final Map<String, String> options;
    /**
     * Starts as null, but both constructors assign it, so a built instance always has a type.
     */
    private TableType type = null;

    public PolarsOptions(Map<String, String> map) {
        options = new HashMap<>();
        // Keys that differ only in case collapse to one entry: "TableName" and "tablename" both
        // become "tablename", keeping whichever value comes last in the map's iteration order.
        map.forEach((k, v) -> options.put(k.toLowerCase(), v));

        type = TableType.NORMAL;
    }

    /**
     * Copy constructor behind clone(); it builds a fresh HashMap, so later putSchema calls on the
     * copy do not reach the original.
     */
    private PolarsOptions(PolarsOptions that) {
        options = new HashMap<>();
        that.options.forEach((k, v) -> options.put(k.toLowerCase(), v));
        type = that.type;
    }

    public void setAuroraType() {
        type = TableType.AURORA;
    }

    public void setQueryType() {
        type = TableType.QUERY;
    }

    public boolean isNormal() {
        return type == TableType.NORMAL;
    }

    public boolean isAurora() {
        return type == TableType.AURORA;
    }

    public boolean isQuery() {
        return type == TableType.QUERY;
    }

    public DBManagerService getDBManger() {
        // Fails fast with a named message instead of letting a later call on a null manager fail
        // with no context.
        if (ManagerHandler.INSTANCE.manager == null) {
            throw new NullPointerException("db manager is null");
        }
        return ManagerHandler.INSTANCE.manager;
    }

    /**
     * 缺少必需的option时视为致命错误
     */
    private String getAutoThrown(String key, String errorMessage) {
        // An entry that is present but holds null is treated the same as a missing key.
        String value = options.get(key.toLowerCase());
        if (value != null) {
            return value;
        }
        throw new NullPointerException(errorMessage);
    }

    public void putSchema(StructType schema) {
        // The StructType is stored in TypeUtil's string form, keeping the holder all strings, and
        // getSchema parses it back.
        options.put(Options.Schema.name().toLowerCase(), TypeUtil.transSchema2Str(schema));
    }


    @Override
    public PolarsOptions clone() {
        return new PolarsOptions(this);
    }

    public boolean contains(String key) {
        return options.containsKey(key.toLowerCase());
    }

    public String get(String key) {
        return options.get(key.toLowerCase());
    }

    public String getTableName() {
        return getAutoThrown(Options.TableName.name(), "can't find table name");
    }

    public String getSchemaName() {
        return getAutoThrown(Options.SchemaName.name(), "can't find schema name");
    }

    public String getTableSpace() {
        return getAutoThrown(Options.TableSpace.name(), "can't find table space");
    }

    public StructType getSchema() {
        String schema = getAutoThrown(Options.Schema.name(), "can't find schema");
        return TypeUtil.fromString(schema);
    }

    public long getTxnId() {
        String txnId = getAutoThrown(Options.TxnId.name(), "can't find txn id");
        // A non-numeric value such as "abc" makes Long.parseLong throw NumberFormatException, not
        // the NullPointerException used when the key is absent.
        return Long.parseLong(txnId);
    }

    @Nullable
    public String getOrigin() {
        // Optional key: returns null when Origin is absent instead of throwing.
        return options.get(Options.Origin.name().toLowerCase());
    }


    public String getTaskName() {
        return getAutoThrown(Options.TaskName.name(), "can't find task name");
    }

    public Context getContext() {
        // getContext and getPipeline both need TaskName, so they throw before touching
        // ContextResourceMap when it is missing.
        String key = getTaskName();
        return ContextResourceMap.get(key);
    }

    public SafeBlockPipeline getPipeline() {
        String key = getTaskName();
        return ContextResourceMap.getPipeline(key);
    }

    public String getResourceName() {
        return getAutoThrown(Options.ResourceName.name(), "can't find resource name");
    }

    public String getDestType() {
        return getAutoThrown(Options.DestType.name(), "can't find dest type");
    }

}
