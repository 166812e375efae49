/*
 * Exposes spider-backed tables as a Storage. Output streams feed rows into a table load through
 * SpiderBlockWriter. Input streams read a spider table through a condition-filter stream, with the
 * filter chosen from the request properties. Reads pick a relation or single table class, with or
 * without dictionary support, from the table name and a global flag. Block-id based reads, output
 * without columns, garbage collection, export and reconstruction throw
 * UnsupportedOperationException.
 */
package com.lorbenex.spider;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.spider.input.NameDSJoinEntity;
import com.lorbenex.spider.input.SpiderConditionFilterInputStream;
import com.lorbenex.spider.input.SpiderStreamConditionFilterInputStream;
import com.lorbenex.spider.input.filter.GviFunction;
import com.lorbenex.spider.input.filter.SpiderConditionFilter;
import com.lorbenex.spider.input.filter.SpiderMarkFilter;
import com.lorbenex.spider.input.filter.StreamFunction;
import com.lorbenex.spider.input.table.SpiderReadableTable;
import com.lorbenex.spider.input.table.SpiderRelationDicTable;
import com.lorbenex.spider.input.table.SpiderRelationTable;
import com.lorbenex.spider.input.table.SpiderSingleDicTable;
import com.lorbenex.spider.input.table.SpiderSingleTable;
import com.lorbenex.utils.DicConstants;
import com.solberix.spider.direct.ExecuteContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class SpiderStorage implements Storage {
    /**
     * Only the constructor taking a table sets this; createOutputStream reads its name.
     */
    private SnapTable table;

    public SpiderStorage() {
    }

    public SpiderStorage(SnapTable table) {
        this.table = table;
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId, Column[] columns) throws IOException {
        // Uses the snapshot table's name as the load target; the columns define the row layout and
        // types.
        return new SpiderBlockWriter(this.table.name, columns);
    }

    @Override
    public BlockInputStream createInputStream(long taskId, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockInputStream createInputStream(long taskId, String uuid, long[] blockIds, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }


    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression expression, Map<String, String> properties, BlockInputOptions options) throws IOException {
        // There are three cases. Without a filter or authCondition property, the mark filter is
        // used. With a condition and hasAgg not set to true, the streaming variant is used. With a
        // condition and hasAgg true, as in {filter=..., hasAgg=true}, the condition filter built
        // from the condition and service is used.
        if (!conditionFilter(properties)) {
            return this.createSpiderBlockInputStream(taskId, identity, properties, columns, (service, filter) -> new SpiderMarkFilter(service));
        } else if (streamFilter(properties)) {
            return this.createSpiderStreamBlockInputStream(taskId, identity, properties, columns, new StreamFunction());
        } else {
            return this.createSpiderBlockInputStream(taskId, identity, properties, columns, (service, condition) -> new SpiderConditionFilter(condition, service));
        }
    }

    private SpiderReadableTable createSpiderTable(SnapTableIdentity identity) {
        String tableName = identity.name;
        SpiderReadableTable spiderReadableTable;
        // A name longer than 8 characters that contains NameDSJoinEntity.SPLIT is read as a join
        // relation; shorter names go to the single-table classes even if they contain it. Both
        // kinds read through the cache database from ExecuteContext.
        if (tableName.length() > 8 && tableName.contains(NameDSJoinEntity.SPLIT)) {
            spiderReadableTable = DicConstants.useTableDic ? new SpiderRelationDicTable(identity, ExecuteContext.getCacheDB()) : new SpiderRelationTable(identity, ExecuteContext.getCacheDB());
        } else {
            spiderReadableTable = DicConstants.useTableDic ? new SpiderSingleDicTable(identity, ExecuteContext.getCacheDB()) : new SpiderSingleTable(identity, ExecuteContext.getCacheDB());
        }
        return spiderReadableTable;
    }

    private BlockInputStream createSpiderStreamBlockInputStream(long taskId, SnapTableIdentity identity, Map<String, String> properties, Column[] columns, StreamFunction gviFunction) {
        return new SpiderStreamConditionFilterInputStream(taskId, gviFunction,properties, this.createSpiderTable(identity), columns);
    }

    private BlockInputStream createSpiderBlockInputStream(long taskId, SnapTableIdentity identity, Map<String, String> properties, Column[] columns, GviFunction gviFunction) {
        return new SpiderConditionFilterInputStream(taskId, gviFunction, properties, this.createSpiderTable(identity), columns);
    }

    private boolean conditionFilter(Map<String, String> properties) {
        // Null or empty properties count as no condition.
        return MapUtils.isNotEmpty(properties) && (properties.containsKey("filter") || properties.containsKey("authCondition"));
    }

    private boolean streamFilter(Map<String, String> properties) {
        // parseBoolean ignores case and treats anything other than true as false, so hasAgg=yes
        // still selects streaming.
        return conditionFilter(properties) && (!properties.containsKey("hasAgg") || !Boolean.parseBoolean(properties.get("hasAgg")));
    }

    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, BlockInputOptions options) throws IOException {
        // No properties are passed, so this overload always reads with the mark filter.
        return this.createSpiderBlockInputStream(taskId, identity, new HashMap<>(1), columns, (service, filter) -> new SpiderMarkFilter(service));
    }

    @Override
    public FieldType[] getFieldTypes() {
        // Returns an empty array, so this storage declares no field types of its own.
        return new FieldType[0];
    }

    @Override
    public BlockCleaner openGC(String taskId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] export() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<XPath> reconstruction() {
        throw new UnsupportedOperationException();
    }
}
