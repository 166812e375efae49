/*
 * Supplies rows for the statistics system table, one row per non-zero snapshot version of each
 * table in schemas that support metadata, across the local table spaces. An inner
 * StatisticsIterator holds the space, schema and table cursors. Its hasNext moves those cursors
 * forward, and nextRows drains every table of the current schema into one batch. The anonymous
 * iterator returned by getData flattens these batches and skips the empty ones. The last column of
 * each row is the snapshot's statistics as JSON, or null when the metadata or statistics are
 * missing or decoding fails.
 */
package com.lorbenex.polars.core.tablespace.manager;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class StatisticsSystemTable implements SystemTableDataSupplier {
    private final TableSpaceManagerService tableSpaceManagerService;

    public StatisticsSystemTable(TableSpaceManagerService tableSpaceManagerService) {
        this.tableSpaceManagerService = tableSpaceManagerService;
    }

    @Override
    public BlockMeta getBlockMeta() {
        // The column layout comes from the shared statistics table constant and is not built here.
        return SystemTableField.STATISTICS_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        // A new StatisticsIterator is made on each call, so each scan reads the list of local
        // table spaces again at that moment.
        StatisticsIterator iterator = new StatisticsIterator(tableSpaceManagerService);
        return new Iterator<Object[]>() {
            private Iterator<Object[]> rows;
            @Override
            public boolean hasNext() {
                // The next batch is fetched only when nothing is buffered or the current batch is
                // used up.
                if (rows == null || !rows.hasNext()) {
                    newRows();
                }
                return rows != null && rows.hasNext();
            }
            // Pulls batches until a non-empty one appears. Each empty batch sets rows to null, so
            // if the source runs out right after one, hasNext returns false.
            private void newRows(){
                while (iterator.hasNext()){
                    List<Object[]> list = iterator.nextRows();
                    if(!list.isEmpty()){
                        rows = list.iterator();
                        break;
                    } else {
                        rows = null;
                    }
                }
            }

            @Override
            public Object[] next() {
                // Callers must call hasNext first, because next does not load a new batch.
                return rows.next();
            }
        };
    }


    /**
     * Walks table spaces, then schemas, then tables. hasNext moves the space and schema cursors
     * and nextRows uses up the tables, so the two must be called in turn. next is not supported.
     */
    private class StatisticsIterator implements Iterator<Object[]> {
        private final TableSpaceManagerService service;
        private final Iterator<String> spaceNames;
        // 当前数据表空间下的所有schema
        private Iterator<Schema> schemas;
        private Iterator<Table> tables;

        /**
         * The current position. hasNext and checkHashNextSchema set it, and nextRows reads it to
         * fill the first columns of each row and to look up metadata.
         */
        private String spaceName;
        private Schema schema;
        private String schemaName;
        private SnapTableMetadataManager metaManager;


        StatisticsIterator(TableSpaceManagerService service){
            this.service = service;
            this.spaceNames = service.getLocalTableSpaces().iterator();
            schemas = null;
            tables = null;
        }
        @Override
        public boolean hasNext() {
            // Tables left in the current schema mean nextRows still has work to do.
            if(tables != null && tables.hasNext()){
                return true;
            }else if(schemas != null && schemas.hasNext() && checkHashNextSchema()){
                return true;
            } else if (spaceNames.hasNext()){
                // Switches to the next table space and recurses, so its schemas get checked. A
                // space with no suitable schema falls through to the next name.
                spaceName = spaceNames.next();
                SpaceCenter space = service.getTableSpace(spaceName);
                schemas = space.getSchemaManagerService().getSchemas();
                return hasNext();
            }
            return false;
        }

        /**
         * Skips schemas by recursion: a schema without metadata support, or with metadata but no
         * tables, is passed over, and each such schema adds one stack frame. Returns false once
         * the space runs out of schemas.
         */
        private boolean checkHashNextSchema(){
            if(schemas.hasNext()){
                schema = schemas.next();
                schemaName = schema.getSchemaIdentity().getSchemaName();
                if(schema.supportedMetadata()){
                    metaManager = schema.getSnapTableMetadataManager();
                    tables = schema.getTableManager().getTables();
                    if (tables.hasNext()) {
                        return true;
                    }
                    return checkHashNextSchema();
                } else {
                    return checkHashNextSchema();
                }
            }
            return false;
        }

        @Override
        public Object[] next() {
            throw new UnsupportedOperationException();
        }

        /**
         * Builds one batch from every remaining table of the current schema. The do-while assumes
         * hasNext has just reported that a table is available. Example: a table with snapshots at
         * versions 0, 1 and 2 gives two rows.
         */
        List<Object[]> nextRows(){
            // An empty immutable batch is returned here, and the outer iterator skips it.
            if(!schema.supportedMetadata()){
                return ImmutableList.of();
            }
            List<Object[]> rows = new ArrayList<>();
            do {
                Table table = tables.next();
                // The name is taken from the latest snapshot, so the row for every version carries
                // that same name.
                String tableName = table.getLatestSnap().name;
                for (SnapTable snapTable : table.getTableGallery().getAllTable()) {
                    long version = snapTable.version;
                    if(version == 0){
                        // 跳过version为0的快照
                        continue;
                    }
                    Object[] row = new Object[6];
                    row[0] = spaceName;
                    row[1] = schemaName;
                    row[2] = tableName;
                    row[3] = version;
                    // The info column is a small JSON object that holds only the snapshot's
                    // creation timestamp.
                    row[4] = String.format("{\"createTimestamp\":%s}", snapTable.createTimestamp);
                    // Metadata is looked up by snapshot identity, so each version gets its own
                    // statistics.
                    Optional<SnapTableMetadata> meta = metaManager.getTableBaseMeta(SnapTableIdentity.create(snapTable));
                    row[5] = retStatistic(meta,snapTable);
                    rows.add(row);
                }
            } while (tables.hasNext());
            return rows;
        }
    }

    /**
     * Collects the table-level STATISTIC bytes and the per-column STATISTIC bytes, keyed by column
     * name, and lets StatisticsResult combine them. Columns without bytes are left out of the map,
     * and a later column with the same name replaces an earlier entry.
     */
    private String retStatistic(Optional<SnapTableMetadata> meta,SnapTable snapTable) {
        if(meta.isPresent()) {
            Optional<byte[]> tableAttrBytes = meta.get().getTableAttrBytes(Metadata.MetaKey.STATISTIC);
            Map<String, byte[]> map = new HashMap<>();
            for (Column col : snapTable.originColumns) {
                Optional<byte[]> bytes = meta.get().getColumnAttrBytes(col, Metadata.MetaKey.STATISTIC);
                bytes.ifPresent(value -> {
                    byte[] bs = map.put(col.name, value);
                });
            }
            try {
                // Any exception while combining or serializing is caught and gives a null column,
                // so one bad snapshot does not stop the whole scan.
                Optional<Statistics> statistics = new StatisticsResult(-1, tableAttrBytes, map).getStatistics();
                if (!statistics.isPresent()) {
                    return null;
                }
                return statistics.get().toJson();
            }catch (Exception e){
                return null;
            }
        }
        // A snapshot with no metadata gets a null statistics column.
        return null;
    }
}
