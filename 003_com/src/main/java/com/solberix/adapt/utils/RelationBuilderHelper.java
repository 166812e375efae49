/*
 * Builds relational scan plans over stored tables and looks up their latest metadata and version,
 * hiding rows flagged by the drop-row column. The overloads that take a release space open a
 * transaction on it and pass TransactionBI::commit as the final consumer. The overloads that take
 * a transaction also take that consumer and run it in a finally block, so it runs whether the
 * lookup succeeds or throws. When the latest detail table reports a DROP_ROW category, the scan
 * adds the drop-row column, keeps rows where it equals false, and projects back to the requested
 * columns. Table lookups return a SimpleRelationTable tagged with the latest version.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.record.impl.TimeRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class RelationBuilderHelper {
    /**
     * A null column list and an empty one are both treated as an empty query.
     */
    public static boolean isEmptyQuery(RelationNode query) {
        return query.getColNames() == null || query.getColNames().size() == 0;
    }

    public static String safeName(@NotNull String name) {
        // Replaces each asterisk, question mark, comma, colon, equals sign, double quote,
        // backslash or newline with an underscore, so "a:b,c" becomes "a_b_c".
        return name.replaceAll("[*?,:=\"\\\\\n]", "_");
    }

    /**
     * Opens a transaction on the release space and hands it to the full overload together with
     * commit as the consumer that finishes it.
     */
    public static RelationBuilder tableScanBuilder(String releaseSpace, String catalogName, String tableName) {
        return tableScanBuilder(PolarsSpace.create().begin(releaseSpace), TransactionBI::commit, releaseSpace, catalogName, tableName);
    }

    /**
     * Builds a scan over an anonymous source with no columns. Calling explain on that source
     * throws UnsupportedOperationException, its child nodes, digest and class type name are null,
     * and its id is 0.
     */
    public static RelationNode emptyRelationNode() {
        return RelationBuilder.create().scan(new DataSource() {
            @Override
            public String getQualifiedName() {
                return "EmptyDataSource";
            }

            @Override
            public List<String> getColNames() {
                return new ArrayList<>();
            }

            @Override
            public void explain(RelationWriter writer, WriterContext context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<? extends Node> getChildNodes() {
                return null;
            }

            @Override
            public int getId() {
                return 0;
            }

            @Override
            public String getDigest() {
                return null;
            }

            @Override
            public String getClassTypeName() {
                return null;
            }
        }).build();
    }

    /**
     * Column names come from the table operator for the release space and catalog, not from the
     * transaction. The transaction is used only by scanFinalView to read the detail table, and
     * that method runs the consumer on the success path.
     */
    public static RelationBuilder tableScanBuilder(TransactionBI transactionBI, Consumer<TransactionBI> finalConsumer, String releaseSpace, String catalogName, String tableName) {
        TableInfoBI tableInfo;
        try {
            tableInfo = PolarsTableOperator.operator(releaseSpace, catalogName).getTableInfo(tableName);
        } catch (Throwable e) {
            // The consumer is run here before the wrapped exception is thrown, because
            // scanFinalView, which would otherwise run it, is never reached.
            finalConsumer.accept(transactionBI);
            throw new FinePolarsRuntimeException("get table info failed ", e);
        }
        List<String> colNames = Arrays.stream(tableInfo.columns).map(x -> x.name).collect(Collectors.toList());
        return scanFinalView(transactionBI, finalConsumer, RelationBuilder.create(), catalogName, tableName, colNames);
    }

    /**
     * Scans the given TableInfo into the caller's builder and runs no final consumer, so the
     * caller still owns the transaction. The drop-row filter is added only when a DROP_ROW
     * category exists, but the drop-row column is projected out in every case.
     */
    public static void scanFinalView(TransactionBI transactionBI, TableInfo tableInfo, String releaseId, RelationBuilder finalBuilder, String tablename) {
        //从latest的detail表获取最新的元信息
        finalBuilder.scan(tableInfo);
        PolarsTableInfo polarsTableInfo = transactionBI.getLatestDetailTable(releaseId, tablename);
        for (PolarsTableInfo.ColumnCategoryType columnCategoryType : polarsTableInfo.getColumnCategoryTypes()) {
            if (columnCategoryType == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                // The break adds the filter only once, even if several categories are DROP_ROW.
                finalBuilder.filter(finalBuilder.call(Operators.EQUALS, finalBuilder.field(Constants.DEFAULT_DROP_ROW_COLUMN_NAME), finalBuilder.literal(false)));
                break;
            }
        }
        List<RowExpression> rowExpressions = new ArrayList<>();
        for (ColumnInfo column : tableInfo.columns) {
            //有最终视图的表要把去重行去掉
            if (!Constants.DEFAULT_DROP_ROW_COLUMN_NAME.equals(column.getName())) {
                rowExpressions.add(finalBuilder.field(column.getName()));
            }
        }
        // The projection comes after the filter because the filter has to reference the drop-row
        // column before the projection removes it.
        finalBuilder.project(rowExpressions);
    }

    /**
     * For example, requested columns [a, b] on a table with a DROP_ROW category produce: scan a, b
     * and the drop-row column, filter that column equal to false, then project a, b. The consumer
     * runs in the finally block even if the lookup or a builder call throws.
     */
    public static RelationBuilder scanFinalView(TransactionBI transactionBI, Consumer<TransactionBI> finalConsumer, RelationBuilder exprBuilder, String catalogName, String tableName, List<String> colNames) {
        try {
            PolarsTableInfo polarsTableInfo = transactionBI.getLatestDetailTable(catalogName, tableName);
            //要把去重行去掉
            boolean hasDropRow = false;
            for (PolarsTableInfo.ColumnCategoryType type : polarsTableInfo.getColumnCategoryTypes()) {
                if (type == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                    hasDropRow = true;
                    break;
                }
            }
            if (hasDropRow) {
                // Copying the list leaves the caller's column list unchanged.
                List<String> colNamesWithDropCol = new ArrayList<>(colNames);
                colNamesWithDropCol.add(Constants.DEFAULT_DROP_ROW_COLUMN_NAME);
                exprBuilder.scan(new SimpleRelationTable(catalogName, tableName, colNamesWithDropCol, polarsTableInfo.version));
                exprBuilder.filter(exprBuilder.call(Operators.EQUALS, exprBuilder.field(Constants.DEFAULT_DROP_ROW_COLUMN_NAME), exprBuilder.literal(false)));

                RowExpressionInputReference[] projectFields = new RowExpressionInputReference[colNames.size()];
                for (int i = 0; i < colNames.size(); i++) {
                    projectFields[i] = exprBuilder.field(colNames.get(i));
                }
                return exprBuilder.project(projectFields);
            } else {
                // Without a DROP_ROW category, the plan is a plain scan of the requested columns
                // at the latest version.
                return exprBuilder.scan(new SimpleRelationTable(catalogName, tableName, colNames, polarsTableInfo.version));
            }

        } finally {
            finalConsumer.accept(transactionBI);
        }

    }

    /**
     * Applies the same drop-row handling without a transaction: the caller supplies the detail
     * info, and the initializer places the source into the builder. With a DROP_ROW category, the
     * given table is replaced by a SimpleRelationTable that also carries the drop-row column.
     * Otherwise the given table is passed through as it is.
     */
    public static RelationBuilder filterDropRow(RelationBuilder builder,
                                                String catalogName, String tableName,
                                                List<String> colNames,
                                                BiConsumer<RelationBuilder, RelationTable> relationTableInitializer,
                                                RelationTable table,
                                                PolarsTableInfo polarsTableInfo) {
        //要把去重行去掉
        boolean hasDropRow = false;
        for (PolarsTableInfo.ColumnCategoryType type : polarsTableInfo.getColumnCategoryTypes()) {
            if (type == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                hasDropRow = true;
                break;
            }
        }
        if (hasDropRow) {
            List<String> colNamesWithDropCol = new ArrayList<>(colNames);
            colNamesWithDropCol.add(Constants.DEFAULT_DROP_ROW_COLUMN_NAME);
            relationTableInitializer.accept(builder, new SimpleRelationTable(catalogName, tableName, colNamesWithDropCol, polarsTableInfo.version));
            builder.filter(builder.call(Operators.EQUALS, builder.field(Constants.DEFAULT_DROP_ROW_COLUMN_NAME), builder.literal(false)));

            RowExpressionInputReference[] projectFields = new RowExpressionInputReference[colNames.size()];
            for (int i = 0; i < colNames.size(); i++) {
                projectFields[i] = builder.field(colNames.get(i));
            }
            return builder.project(projectFields);
        } else {
            relationTableInitializer.accept(builder, table);
            return builder;
        }
    }

    /**
     * Runs the full overload inside a newly opened transaction that is committed once the plan has
     * been built.
     */
    public static RelationBuilder scanFinalView(RelationBuilder exprBuilder, String releaseSpace, String catalogName, String tableName, List<String> colNames) {
        return scanFinalView(PolarsSpace.create().begin(releaseSpace), TransactionBI::commit, exprBuilder, catalogName, tableName, colNames);


    }

    /**
     * Opens a transaction on the release space and commits it after the table is read.
     */
    public static RelationTable getTableDataSource(String releaseSpace, String catalogName, String tableName) {
        return getTableDataSource(PolarsSpace.create().begin(releaseSpace), TransactionBI::commit, catalogName, tableName);

    }

    /**
     * Opens a transaction on the release space and commits it after both the table and its detail
     * info are read.
     */
    public static Pair<RelationTable, PolarsTableInfo> getTableAndPolarsTableInfo(String releaseSpace, String catalogName, String tableName) {
        return getTableAndPolarsTableInfo(PolarsSpace.create().begin(releaseSpace), TransactionBI::commit, catalogName, tableName);
    }

    /**
     * Column names and version come from the latest table in the transaction, and the consumer
     * runs in the finally block.
     */
    public static RelationTable getTableDataSource(TransactionBI transactionBI, Consumer<TransactionBI> finalConsumer, String catalogName, String tableName) {
        try {
            TableInfoBI tableInfo = transactionBI.getLatestTableBI(catalogName, tableName);
            List<String> colNames = Arrays.stream(tableInfo.columns).map(x -> x.name).collect(Collectors.toList());
            return new SimpleRelationTable(catalogName, tableName, colNames, tableInfo.version);
        } finally {
            finalConsumer.accept(transactionBI);
        }
    }

    public static Pair<RelationTable, PolarsTableInfo> getTableAndPolarsTableInfo(TransactionBI transactionBI, Consumer<TransactionBI> finalConsumer, String catalogName, String tableName) {
        try {
            TimeRecorder timeRecorder = TimeRecorder.createAndStart();
            PolarsTableInfo polarsTableInfo = transactionBI.getLatestDetailTable(catalogName, tableName);
            // Column names are taken after hideAccessoryColumn is applied, while the returned pair
            // keeps the unfiltered detail info.
            List<String> colNames = Arrays.stream(PolarsTableInfo.hideAccessoryColumn(polarsTableInfo).columns).map(x -> x.name).collect(Collectors.toList());
            SimpleRelationTable relationTable = new SimpleRelationTable(catalogName, tableName, colNames, polarsTableInfo.version);
            Pair<RelationTable, PolarsTableInfo> relationTablePolarsTableInfoPair = new Pair<>(relationTable, polarsTableInfo);
            // The timer was started before the fetch, so the logged cost covers the detail lookup
            // and the construction of the relation table.
            timeRecorder.printTimeCost("Get latest detail tableInfo of " + tableName);
            return relationTablePolarsTableInfoPair;
        } finally {
            finalConsumer.accept(transactionBI);
        }
    }


    /**
     * The varargs column names are wrapped as a fixed list, and an empty argument list produces a
     * scan with no columns.
     */
    public static RelationBuilder colScanBuilder(String releaseSpace, String catalogName, String tableName, String... queryColNames) {
        return scanFinalView(RelationBuilder.create(), releaseSpace, catalogName, tableName, Arrays.asList(queryColNames));
    }
}
