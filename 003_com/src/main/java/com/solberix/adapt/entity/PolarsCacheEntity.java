/*
 * Represents a cached Polars table as a CacheEntity, described by table name, alias, block
 * metadata and a field list. When no fields are supplied, they are loaded lazily on first request
 * from the table info read through a PolarsTableOperator built from the meta's cache space and
 * schema, with each column type converted by BlockMetaHelper. Equality and hashing go through
 * getFields, so they can trigger that load.
 */
package com.solberix.adapt.entity;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ImmutableUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class PolarsCacheEntity implements CacheEntity {

    private String tableName;

    private String alias;

    /**
     * Volatile so a list published by initFields under the lock is seen by getFields, which checks
     * it without locking.
     */
    private volatile List<Field> fields;

    private BlockNodeMeta meta;

    private PolarsTableOperator tableOperator;

    public PolarsCacheEntity(String tableName, BlockNodeMeta meta) {
        this(tableName, tableName, meta, new ArrayList<>());
    }

    public PolarsCacheEntity(String tableName, BlockNodeMeta meta, List<Field> fields) {
        this(tableName, tableName, meta, fields);
    }

    public PolarsCacheEntity(String tableName, String alias, BlockNodeMeta meta, List<Field> fields) {
        this.tableName = tableName;
        this.alias = alias;
        this.fields = fields;
        this.meta = meta;
        // Built eagerly in every constructor, so meta must not be null; setTableOperator can
        // replace it before fields are loaded.
        this.tableOperator = PolarsTableOperator.operator(meta.getCacheSpace(), meta.getCacheSchema());
    }

    public BlockNodeMeta getMeta() {
        return meta;
    }

    /**
     * 设置读取表信息所用的操作器
     *
     * @param tableOperator 表操作器
     */
    public void setTableOperator(PolarsTableOperator tableOperator) {
        this.tableOperator = tableOperator;
    }

    private synchronized void initFields() {
        // Rechecked under the lock so callers that both saw an empty list load the table info only
        // once.
        if (CollectionUtils.isEmpty(fields)) {
            // The lookup uses the meta's block name, not tableName.
            TableInfoBI tableInfoBI = tableOperator.getTableInfo(meta.getBlockName());
            fields = Arrays.stream(tableInfoBI.columns)
                    .map(columnInfo -> new SimpleField(columnInfo.getName(), BlockMetaHelper.convert(columnInfo.type.getDataType())))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public List<Field> getFields() {
        if (CollectionUtils.isEmpty(this.fields)) {
            initFields();
        }
        // An empty list counts as not loaded, so a table with no columns triggers a table-info
        // lookup on every call.
        return ImmutableUtils.immutable(this.fields);
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    @Override
    public String getAlias() {
        // Falls back to the table name only when alias is null; the shorter constructors already
        // set alias to tableName.
        return Objects.isNull(alias) ? this.tableName : alias;
    }

    @Override
    public DriverType getEntityType() {
        return DefaultDriverTypes.CACHE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PolarsCacheEntity that = (PolarsCacheEntity) o;

        // Alias is not compared, so clones that differ only in alias stay equal; comparing fields
        // loads them on both sides.
        return AssistUtils.equals(tableName, that.tableName)
                && AssistUtils.equals(this.getFields(), that.getFields())
                && AssistUtils.equals(meta, that.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, getFields(), meta);
    }

    @Override
    public PolarsCacheEntity cloneAndSetAlias(String alias) {
        // The clone shares this field list and meta, and its constructor builds a fresh table
        // operator, so one set through setTableOperator is not carried over.
        return new PolarsCacheEntity(tableName, alias, meta, fields);
    }

    @Override
    public String toString() {
        // Prints the raw fields value, which stays empty until getFields has loaded them.
        return "PolarsCacheEntity{" +
                "tableName='" + tableName + '\'' +
                ", alias='" + alias + '\'' +
                ", fields=" + fields +
                ", meta=" + meta +
                '}';
    }
}
