/*
 * Joins a left frame with one or more right frames in the order given by each join item's "index"
 * value, renaming clashing column names first. The constructor sorts the join items and may cut
 * them to a prefix. handle walks the items and lets renameDupColumns grow one shared list of final
 * columns, attaching each table's renames to its JoinEntity. markColumnLabels then labels every
 * final column as join, right or left for preview, and the left frame's join builds the result.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.common.JoinEntity;
import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.spark.io.frame.SparkJoinFrame;
import com.fr.dp.etl.util.JoinConfUtils;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

/**
 * 表连接
 * 把追加字段和所有字段做一个比对，重复的字段追加后缀重命名
 *
 */
public class SparkJoinHandler implements SparkStepHandler<Dataset<Row>> {
    /**
     * Join items sorted by their "index" value, possibly cut to a prefix for preview.
     */
    private List<Configuration> joinItems;
    /**
     * Filled by markColumnLabels in final column order; the LinkedHashMap keeps that order for the
     * preview.
     */
    private final Map<String, DPMetaColumn> joinPreviewColumns = new LinkedHashMap<String, DPMetaColumn>();
    /**
     * Held as a field, so every JoinEntity added during handle stays in it and is read back by
     * markColumnLabels.
     */
    private final JoinEntityGroup<Dataset<Row>> joinEntityGroup = new JoinEntityGroup<Dataset<Row>>();
    public SparkJoinHandler(Configuration options) {
        if (options == null) {
            return;
        }
        joinItems = options.getListConfiguration("joinItems").stream().sorted(Comparator.comparingInt(p -> p.getInt("index"))).collect(Collectors.toList());
        // A previewIndex of -1 (the default) keeps all items; otherwise subList(0, previewIndex)
        // keeps the first previewIndex of them, e.g. 2 keeps the items at positions 0 and 1.
        int subJoinIndex = options.getInt("previewIndex", -1);

        joinItems = subJoinIndex == -1 ? joinItems : joinItems.subList(0, subJoinIndex);
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // The left table comes from the first sorted item only; every item, including the first,
        // contributes one right table.
        String leftTable = joinItems.get(0).getString("leftTableId");
        ETLFrame<Dataset<Row>> leftFrame = etlFrameMap.get(leftTable);
        List<StructField> finalColumns = new ArrayList<StructField>();
        // 重命名左表重复的字段
        renameDupColumns(finalColumns, Arrays.asList(leftFrame.output().schema().fields()));
        for (Configuration joinItem : joinItems) {
            String rightTable = joinItem.getString("rightTableId");
            ETLFrame<Dataset<Row>> rightFrame = etlFrameMap.get(rightTable);
            JoinEntity<Dataset<Row>> joinEntity = JoinConfUtils.parseSparkJoinEntity(joinItem, rightFrame);
            // Right columns are checked against every column gathered so far, earlier right tables
            // included. The resulting old-to-new name map is attached to this join so its
            // conditions can refer to the new names.
            Map<String, String> renamedColumns = renameDupColumns(finalColumns, Arrays.asList(rightFrame.output().schema().fields()));
            joinEntity.addRenamedColumns(renamedColumns);
            joinEntityGroup.addJoin(joinEntity);
        }
        // Must run after the loop, because it reads the last join and the renames recorded on each
        // join.
        markColumnLabels(finalColumns);
        SparkJoinFrame joinFrame = (SparkJoinFrame) leftFrame.join(stepId, joinEntityGroup);
        joinFrame.setJoinPreviewColumns(joinPreviewColumns);
        return joinFrame;
    }

    /**
     * 把需要加入的列如果重复，把列重命名
     *
     * @param originColumns 已有的列
     * @param addedColumns 需要加入已有列的新列
     * @return 重命名的字段为了保证joinEntity中的值的更新
     */
    private Map<String, String> renameDupColumns(List<StructField> originColumns, List<StructField> addedColumns) {
        // Maps an added column's original name to the name it finally got; names that needed no
        // change are absent.
        Map<String, String> renameColumns = new HashMap<String, String>();
        for (int j = 0; j < addedColumns.size(); j++) {
            StructField addedColumn = addedColumns.get(j);
            StructField column = addedColumn;
            int i = 1;
            // A column gets suffix 1, 2, ... until its name clashes, ignoring case, with neither
            // the kept columns nor any later column in the same batch. Example: kept [id, name],
            // added [id, ID]: the first becomes id1; ID then tries ID1, which clashes with id1,
            // and settles on ID2. Within one batch the earlier duplicate is renamed and the last
            // keeps its name.
            while (contains(originColumns, column) || contains(addedColumns.subList(j + 1, addedColumns.size()), column)) {
                // 向右看，重复则重命名
                column = new StructField(addedColumn.name() + i, addedColumn.dataType(), addedColumn.nullable(), addedColumn.metadata());
                // Overwritten on every retry, so the map ends up holding the name finally chosen.
                renameColumns.put(addedColumn.name(), column.name());
                i++;
            }
            originColumns.add(column);
        }
        return renameColumns;
    }

    /**
     * 标记表的列的类型
     *
     * @param finalColumns 最终列
     */
    private void markColumnLabels(List<StructField> finalColumns) {
        /*
         * join：作为联结条件列的字段
         * left：左表字段
         * right：最后参与联结的表的字段
         */
        // 最后参与join的表
        JoinEntity<Dataset<Row>> lastJoin = joinEntityGroup.getLastJoin();
        // 找出参与join的表的列
        List<String> rightColumns = lastJoin.getRelatedFrame().getColumns();
        // The last join's column list is rewritten in place so its names match the renamed ones in
        // finalColumns.
        for (Map.Entry<String, String> renamedEntry : lastJoin.getRenamedColumns().entrySet()) {
            int index = rightColumns.indexOf(renamedEntry.getKey());
            rightColumns.set(index, renamedEntry.getValue());
        }
        // 找出左表join列
        List<Pair<String, String>> leftJoinColumns = lastJoin.getJoinConditionGroup().getLeftColumns();
        Set<String> joinColumns = new HashSet<String>();
        // A condition's key names the table its column belongs to. If no join is registered under
        // that key, the column is in the left table and its name passes unchanged; otherwise it is
        // looked up in that join's renames.
        for (Pair<String, String> leftJoinColumnPair : leftJoinColumns) {
            JoinEntity<Dataset<Row>> join = joinEntityGroup.getJoin(leftJoinColumnPair.getKey());
            if (join == null) {
                // 代表在左表
                joinColumns.add(leftJoinColumnPair.getValue());
            } else {
                // 在另一个join中，需要查找rename之后的名字
                Map<String, String> renamedColumns = join.getRenamedColumns();
                joinColumns.add(renamedColumns.getOrDefault(leftJoinColumnPair.getValue(), leftJoinColumnPair.getValue()));
            }
        }
        // 找出右表join列
        List<String> rightJoinColumns = lastJoin.getJoinConditionGroup().getRightColumns();
        for (String rightJoinColumn : rightJoinColumns) {
            joinColumns.add(lastJoin.getRenamedColumns().getOrDefault(rightJoinColumn, rightJoinColumn));
        }
        // 标记列
        for(DPMetaColumn metaColumn : SparkDataTypeUtils.structFields2MetaColumn(finalColumns)){
            // The order sets precedence: a join-condition column is labeled join even if it comes
            // from the last table, and columns of tables joined before the last one fall through
            // to left.
            if (joinColumns.contains(metaColumn.getName())) {
                metaColumn.setLabel("join");
            } else if (rightColumns.contains(metaColumn.getName())) {
                metaColumn.setLabel("right");
            } else {
                metaColumn.setLabel("left");
            }
            joinPreviewColumns.put(metaColumn.getName(), metaColumn);
        }
    }

    /**
     * Compares names only, ignoring case and type, so "ID" and "id" count as duplicates.
     */
    private static boolean contains(List<StructField> originColumns, StructField addedColumn) {
        return originColumns.stream().anyMatch(c -> c.name().equalsIgnoreCase(addedColumn.name()));
    }

}
