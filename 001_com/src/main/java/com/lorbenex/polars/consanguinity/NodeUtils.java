/*
 * Turns the table-info file and stored query plans into graph nodes backed by a database
 * transaction. Each info line holds fields separated by "=====": an id, a name, a table id, and
 * either SQL text or the literal "null". nameMap maps the second field to the third. toNodes makes
 * a removable NodeImpl with a PlanWeight for each usable line and a UselessNode otherwise. analyze
 * loads a JSON QueryTask and converts it to a server plan, with TableScanConsumer resolving its
 * table scans against the transaction and nameMap as a fallback. The default logical planner then
 * runs on that plan.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class NodeUtils {
    /**
     * Tablespace and schema used for lookups by table id. TableScanConsumer pairs this schema with
     * the transaction's own tablespace.
     */
    static String tablespace = "default_ts";
    static String schema = "default_schema";
    /**
     * The file must hold a JSON QueryTask. The plan goes from API form to proto to server form
     * before planning, and any data source node makes the conversion throw.
     */
    static PlanNode analyze(ProbeTransaction txn, String path, Map<String, String> nameMap) throws Exception {
        File file = new File(path);
        byte[] bytes = FileUtils.readFileToByteArray(file);
        QueryTask task = (QueryTask) Utils.fromJson(new String(bytes, StandardCharsets.UTF_8));

        RelationNode root = task.getRoot();
        NodeProto nodeProto = API2Proto.transformNode(root);

        PlanNode node = Proto2Server.transformNode(nodeProto, new TableScanConsumer(nameMap, txn), new DataSourceConsumer());
        return LogicalPlanners.getDefault().plan(node);
    }

    @Nullable
    private static Weight init(ProbeTransaction txn, String tableID, String sql, Map<String, String> nameMap) throws Exception {
        if (!"null".equals(sql)) {
            return new PlanWeight(tableID, sql);
        } else {
            Optional<SnapTable> table = txn.getLatestSnapTable(TableIdentifier.create(tablespace, schema, tableID));
            if (table.isPresent()) {
                return new PlanWeight(tableID, new PlanNodeBuilder().tableScan(table.get()).build());
            }
        }
        throw new IllegalArgumentException("can't find table: " + tableID);
    }

    /**
     * Lines whose second or third field is "null" are skipped, and a later line with the same name
     * overwrites an earlier one. Every line needs at least three fields.
     */
    static Map<String, String> nameMap(String infoPath) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(infoPath))) {
            Map<String, String> nameMap = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = StringUtils.splitByWholeSeparator(line, "=====");
                if (!"null".equals(words[1]) && !"null".equals(words[2])) {
                    nameMap.put(words[1], words[2]);
                }
            }
            return nameMap;
        }
    }

    /**
     * Reads the info file twice, once through nameMap and once here line by line. Each id must be
     * a valid index into graph, and ids absent from the file leave null entries. A line whose plan
     * cannot be built, including one without a fourth field, becomes a UselessNode instead of
     * failing the whole load.
     */
    public static Node[] toNodes(DBManagerService manager, String infoPath, int[][] graph) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(infoPath))) {
            Node[] nodes = new Node[graph.length];
            Map<String, String> nameMap = nameMap(infoPath);
            // One transaction, begun here, serves every init call for this file.
            ProbeTransaction txn = Probe.create(manager, tablespace).begin();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = StringUtils.splitByWholeSeparator(line, "=====");
                int id = Integer.parseInt(words[0]);
                if ("null".equals(words[1])) {
                    nodes[id] = new UselessNode(id);
                } else if ("null".equals(words[2])) {
                    nodes[id] = new UselessNode(id);
                } else {
                    try {
                        Weight init = init(txn, words[2], words[3], nameMap);
                        nodes[id] = new NodeImpl(id, true, init);
                    } catch (Exception e) {
                        nodes[id] = new UselessNode(id);
                    }
                }
            }
            return nodes;
        }
    }

    /**
     * Resolves each table scan of a plan being converted to a stored or synthesized SnapTable plus
     * its columns.
     */
    private static class TableScanConsumer implements BiConsumer<TableScanProto, PlanNodeBuilder> {
        public Map<String, String> nameMap;
        /**
         * Unwrapped from the ProbeTransaction so that lookups go through the underlying
         * Transaction.
         */
        public com.lorbenex.polars.core.transaction.service.Transaction txn;

        public TableScanConsumer(Map<String, String> nameMap, ProbeTransaction txn) {
            this.nameMap = nameMap;
            this.txn = txn.getTxn();
        }

        /**
         * Builds a table for a composite name. Each "T_" occurrence starts an 8-character token
         * such as "T_abc123", which must map through nameMap to an existing table, otherwise the
         * whole name is thrown. Column names are a token, one separator character and a column, as
         * in "T_abc123.price", and each column's type is copied from its token's table.
         */
        private SnapTable temp(Transaction txn, String name, List<String> colNames) {
            List<String> names = new ArrayList<>();
            List<SnapTable> tables = new ArrayList<>();
            int start = 0;
            while (true) {
                start = name.indexOf("T_", start);
                if (start == -1) {
                    break;
                }
                names.add(name.substring(start, start + 8));
                Optional<SnapTable> opTable = txn.getLatestTableByTableName(TableIdentifier.create(txn.getTableSpaceName(), schema, nameMap.get(name.substring(start, start + 8))));
                if (opTable.isPresent()) {
                    tables.add(opTable.get());
                } else {
                    throw new IllegalArgumentException(name);
                }
                start += 8;
            }
            SnapTable.Builder builder = SnapTable.builder();
            builder.name(name);
            for (String colName : colNames) {
                String tableName = colName.substring(0, 8);
                String trueColName = colName.substring(9);
                Optional<SnapTable> opTable = txn.getLatestTableByTableName(TableIdentifier.create(txn.getTableSpaceName(), schema, nameMap.get(tableName)));
                Optional<Column> opCol = opTable.get().getColumn(trueColName);
                if (opCol.isPresent()) {
                    builder.column(colName, opCol.get().type);
                } else {
                    throw new IllegalArgumentException(colName);
                }
            }
            return builder.build();
        }

        @Override
        public void accept(TableScanProto tableScanProto, PlanNodeBuilder builder) {
            TableIdentifier tableIdentifier = TableIdentifier.create(txn.getTableSpaceName(), schema, tableScanProto.getTableName());
            Optional<SnapTable> opTable = txn.getLatestTableByTableName(tableIdentifier);
            if (!opTable.isPresent()) {
                if (nameMap.containsKey(tableScanProto.getTableName())) {
                    tableIdentifier = TableIdentifier.create(txn.getTableSpaceName(), schema, nameMap.get(tableScanProto.getTableName()));
                    opTable = txn.getLatestTableByTableName(tableIdentifier);
                } else if (tableScanProto.getTableName().contains("##R#")) {
                    builder.tableScan(temp(txn, tableScanProto.getTableName(), tableScanProto.getColumnNamesList()));
                    return;
                } else {
                    throw new IllegalArgumentException("can't find " + tableScanProto.getTableName());
                }
            }
            // Reached after a nameMap hit whose mapped table is also absent.
            Preconditions.checkArgument(opTable.isPresent(), "can't find " + nameMap.get(tableScanProto.getTableName()));
            SnapTable snapTable = opTable.get();
            Column[] columns = new Column[tableScanProto.getColumnNamesCount()];
            for (int i = 0; i < tableScanProto.getColumnNamesCount(); i++) {
                Optional<Column> column = snapTable.getColumn(tableScanProto.getColumnNames(i));
                if (column.isPresent()) {
                    columns[i] = column.get();
                } else {
                    throw new IllegalArgumentException("Column:[" + snapTable.name + "." + tableScanProto.getColumnNames(i) + "] missing");
                }
            }
            builder.tableScan(tableIdentifier.getSchemaName(), snapTable, columns);
        }
    }

    /**
     * Plans with data source nodes are not supported here, and any such node aborts the
     * conversion.
     */
    private static class DataSourceConsumer implements BiConsumer<DataSourceProto, PlanNodeBuilder> {
        @Override
        public void accept(DataSourceProto proto, PlanNodeBuilder builder) {
            throw new UnsupportedOperationException();
        }
    }
}
