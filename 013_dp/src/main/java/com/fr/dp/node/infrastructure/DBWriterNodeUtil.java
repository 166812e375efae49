/*
 * Turns a DBWriteNode's settings into DBWriterBuilder arguments: SQL run before the write, at init
 * and after it, source and target column names, and source column metadata split by the deleted
 * flag. writer() is the entry point and fills the builder from the other helpers. The column
 * helpers all skip deleted field mappings, but createSourceColumns also drops mappings whose read
 * column name is empty, which createWriteColumns does not. Separate helpers derive compare columns
 * and filter logical primary key pairs against the non-deleted write columns.
 */
package com.fr.dp.node.infrastructure;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.integration.configuration.writer.DBWriterBuilder;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.RedshiftCopyWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.postgres.AbstractPGSeriesWriteNode;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DBWriterNodeUtil {

    /**
     * Yields an empty array instead of null when the node has no pre SQL, so the result can go
     * straight to the builder.
     */
    public static String[] getPreSqls(DBWriteNode writer) {
        List<String> preSqls = writer.getPreSqls();
        return CollectionUtils.isNotEmpty(preSqls) ? preSqls.toArray(new String[0]) : new String[0];
    }

    /**
     * The "addColumns" entry is always put; the create-table, table-comment and field-comment
     * entries are added only when getToTableMode() is 1, so any other mode gives a one-key map.
     */
    public static Map<String, List<String>> getInitSqls(DBWriteNode writer) {
        Map<String, List<String>> initSqls = new HashMap<>();
        initSqls.put("addColumns", writer.getAddColumnSqls());
        if (writer.getToTableMode() == 1) {
            initSqls.put("createTable", Collections.singletonList(writer.createTableSql()));
            initSqls.put("addTableComment", writer.addTableCommentSql());
            initSqls.put("addFieldsComment", writer.addFieldCommentSqls());
        }
        return initSqls;
    }

    /**
     * Same empty-array rule as getPreSqls, applied to the post SQL.
     */
    public static String[] getPostSqls(DBWriteNode writer) {
        List<String> postSqls = writer.getPostSqls();
        return CollectionUtils.isNotEmpty(postSqls) ? postSqls.toArray(new String[0]) : new String[0];
    }

    /**
     * Keeps mapping order; for example mappings reading "a" (kept), "b" (deleted) and "" (kept)
     * give ["a"].
     */
    public static String[] createSourceColumns(DBWriteNode writer) {
        return writer.getFieldTransferItems().stream()
                .filter(bean -> !bean.isDeleted() && StringUtils.isNotEmpty(bean.getReadColumn().getName()))
                .map(bean -> bean.getReadColumn().getName()).toArray(String[]::new);

    }

    /**
     * No check is made on the write column name here, so this array can be longer than
     * createSourceColumns for the same node.
     */
    public static String[] createWriteColumns(DBWriteNode writer) {
        return writer.getFieldTransferItems()
                .stream()
                .filter(fieldTransferBean -> !fieldTransferBean.isDeleted())
                .map(bean -> bean.getWriteColumn().getName()).toArray(String[]::new);
    }

    /**
     * The cast means the node's write config must be an IncrementalWriteConf, or a
     * ClassCastException is thrown. The mark field is named as a read column and is translated to
     * the write column of the first non-deleted mapping reading it, or null if none does.
     */
    public static String getMarkField(DBWriteNode writer) {
        IncrementalWriteConf writeConf = (IncrementalWriteConf) writer.getWriteConfig();
        String relationMarkField = writeConf.getRelationMarkField();
        return writer.getFieldTransferItems().stream().filter(i -> !i.isDeleted() && relationMarkField.equals(i.getReadColumn().getName())).findFirst().map(f -> f.getWriteColumn().getName()).orElse(null);
    }

    /**
     * Uses the node's own field mappings for the metadata lists as well.
     */
    public static DBWriterBuilder writer(DBWriterBuilder writerBuilder, DBWriteNode writer) {
        return writer(writerBuilder, writer, writer.getFieldTransferItems());
    }

    /**
     * The given list only feeds the two metadata lists; the source and write name arrays are still
     * built from the node's own mappings.
     */
    public static DBWriterBuilder writer(DBWriterBuilder writerBuilder, DBWriteNode writer, List<FieldTransferBean> transferBeans) {
        // Every bean lands in exactly one of the two lists, in its original order, so together
        // they hold one entry per bean.
        List<SqlFieldBean> sourceMetaColumn = new ArrayList<>();
        List<SqlFieldBean> deletedSourceMetaColumn = new ArrayList<>();
        transferBeans.forEach(e -> {
            SqlFieldBean sqlFieldBean = e.getReadColumn();
            if (e.isDeleted()) {
                deletedSourceMetaColumn.add(sqlFieldBean);
            } else {
                sourceMetaColumn.add(sqlFieldBean);
            }
        });
        return writerBuilder.wConnName(writer.getToConnectionName())
                .wDatabase(writer.getToDatabase())
                .wSchema(writer.getToSchema())
                .wTable(writer.getToTable())
                .wPreSqls(getPreSqls(writer))
                .wInitSqls(getInitSqls(writer))
                .wPostSqls(getPostSqls(writer))
                .wSourceColumns(createSourceColumns(writer))
                .wColumns(createWriteColumns(writer))
                .wSourceMetaColumns(sourceMetaColumn)
                .wDeletedSourceMetaColumns(deletedSourceMetaColumn)
                .wDdlNotification(writer.isDdlNotification());
    }

    /**
     * PG-series nodes are tested first and compare on non-deleted write columns flagged as
     * physical or logical primary keys; Redshift COPY nodes use their configured compare columns;
     * any other node type throws UnsupportedOperationException.
     */
    public static String[] createCompareColumns(DBWriteNode writeNode) {
        if (writeNode instanceof AbstractPGSeriesWriteNode) {
            List<FieldTransferBean> fieldTransferItems = writeNode.getFieldTransferItems();
            return fieldTransferItems.stream()
                    .filter(i -> !i.isDeleted() && (i.getWriteColumn().isPk() || i.getWriteColumn().isLogicalPk()))
                    .map(i -> i.getWriteColumn().getName()).toArray(String[]::new);
        }
        if (writeNode instanceof RedshiftCopyWriteNode) {
            RedshiftCopyWriteNode redshiftCopyWriteNode = (RedshiftCopyWriteNode) writeNode;
            return createCompareColumns(writeNode, redshiftCopyWriteNode.getCompareColumns());
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Result order follows the node's mappings, not compareFields, and names that are not a
     * non-deleted write column are dropped; fields [b, a, z] with mappings to a and b give [a, b].
     */
    private static String[] createCompareColumns(DBWriteNode writeNode, List<String> compareFields) {
        if (compareFields == null || compareFields.isEmpty()) {
            return new String[0];
        }
        return writeNode.getFieldTransferItems()
                .stream()
                .filter(bean -> !bean.isDeleted() && compareFields.contains(bean.getWriteColumn().getName()))
                .map(bean -> bean.getWriteColumn().getName()).toArray(String[]::new);
    }

    /**
     * Null or empty input is returned unchanged rather than as a new list, while a node with a
     * null mapping list yields a new empty list.
     */
    public static List<List<String>> filterLogicalPrimaryKey(DBWriteNode writeNode, List<List<String>> logicalPrimaryKey) {
        if (logicalPrimaryKey == null || logicalPrimaryKey.isEmpty()) {
            return logicalPrimaryKey;
        }

        if (writeNode.getFieldTransferItems() == null) {
            return Lists.newArrayList();
        }

        Set<String> compareColumns = writeNode.getFieldTransferItems()
                .stream()
                .filter(field -> !field.isDeleted())
                .map(bean -> bean.getWriteColumn().getName())
                .collect(Collectors.toSet());
        List<List<String>> finalLogicalPrimaryKey = Lists.newArrayList();
        // Only entries of exactly two names survive, and only when the second name is a
        // non-deleted write column; [[x, id], [y]] with write column id gives [[x, id]].
        for (List<String> pair : logicalPrimaryKey) {
            if (pair == null || pair.size() != 2) {
                continue;
            }
            if (compareColumns.contains(pair.get(1))) {
                finalLogicalPrimaryKey.add(pair);
            }
        }
        return finalLogicalPrimaryKey;
    }
}
