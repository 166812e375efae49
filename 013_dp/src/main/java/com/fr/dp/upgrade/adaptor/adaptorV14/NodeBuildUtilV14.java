/*
 * Static builders that assemble the Configuration trees of an upgraded data flow. They cover read,
 * comparison and write nodes, the lines that link nodes by nodeContent.id, and the DATA_FLOW
 * wrapper that holds the node and line lists. Read and comparison nodes get a fresh random UUID,
 * while write nodes reuse the id of the stored node they replace. buildLine reads nodeContent.id
 * from both ends, so it can only run once both nodes are built. The comparison node tags rows with
 * relation marks. The writer's relationMarkValues map names which of those marks it handles, in
 * the column fdl_comparison_type.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NodeBuildUtilV14 {
    /**
     * Both localized names are resolved once, when the class is initialised, and every node built
     * afterwards reuses them.
     */
    private static final String DEFAULT_TARGET_READER_NAME = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Data_Comparison_Target_Reader_Name");
    private static final String DEFAULT_COMPARISON_NODE_NAME = InterProviderFactory.getProvider().getLocText("FDL_Webui_Dev_Data_Comparison_Name");
    private static final String DEFAULT_WRITER_NODE_NAME = "writer";

    public static Configuration buildDBReadNodeConf(String fromDatasourceType
            , String fromConnName, String fromSql) {
        Configuration conf = Configuration.newDefault();
        conf.set("nodeType", "DB_READ");

        conf.set("nodeContent.id", UUID.randomUUID().toString());
        conf.set("nodeContent.name", DEFAULT_TARGET_READER_NAME);
        conf.set("nodeContent.note", "");
        conf.set("nodeContent.fromDatasourceType", fromDatasourceType);
        conf.set("nodeContent.fromConnectionName", fromConnName);
        conf.set("nodeContent.fromSql", fromSql);
        conf.set("nodeContent.type", "DB_READ");

        return conf;
    }


    /**
     * Each inner list of logicalPrimaryKey and comparisonField is a two-element pair. The first
     * element is an original-table column and the second is the matching comparison-table column.
     */
    public static Configuration buildComparisonNodeConf(Map<String, String> comparisonOrigin
            , List<List<String>> logicalPrimaryKey
            , List<List<String>> comparisonField
            , List<String> originalTableField
            , String removeMark) {
        Configuration conf = Configuration.newDefault();
        conf.set("nodeType", "DATA_COMPARISON");

        conf.set("nodeContent.id", UUID.randomUUID().toString());
        conf.set("nodeContent.name", DEFAULT_COMPARISON_NODE_NAME);
        conf.set("nodeContent.note", "");
        conf.set("nodeContent.comparisonOrigin", comparisonOrigin);
        conf.set("nodeContent.logicalPrimaryKey", logicalPrimaryKey);
        conf.set("nodeContent.comparisonField", comparisonField);

        // Identical, Added and Changed are fixed labels. Only the removed label varies by caller:
        // the write adaptor passes "Removed" and the delete adaptor passes the node's markValue.
        conf.set("nodeContent.relationMark.identical", "Identical");
        conf.set("nodeContent.relationMark.added", "Added");
        conf.set("nodeContent.relationMark.changed", "Changed");
        conf.set("nodeContent.relationMark.removed", removeMark);
        conf.set("nodeContent.originalTableField", originalTableField);
        conf.set("nodeContent.type", "DATA_COMPARISON");

        return conf;
    }

    public static Configuration buildDBWriteNodeConf(Configuration originWriteNodeContent) {
        Configuration conf = Configuration.newDefault();
        conf.set("nodeType", "DB_WRITE");

        conf.set("nodeContent.id", originWriteNodeContent.get("id"));
        //新版本的写入节点名字都是writer
        conf.set("nodeContent.name", DEFAULT_WRITER_NODE_NAME);
        conf.set("nodeContent.note", originWriteNodeContent.get("note"));
        conf.set("nodeContent.fieldTransferItems", originWriteNodeContent.get("fieldTransferItems"));

        conf.set("nodeContent.mapType", originWriteNodeContent.get("mapType"));
        conf.set("nodeContent.toDatasourceType", originWriteNodeContent.get("toDatasourceType"));
        conf.set("nodeContent.toConnectionName", originWriteNodeContent.get("toConnectionName"));
        conf.set("nodeContent.toTable", originWriteNodeContent.get("toTable"));
        conf.set("nodeContent.toTableMode", originWriteNodeContent.get("toTableMode"));
        conf.set("nodeContent.postSqls", originWriteNodeContent.get("postSqls"));
        conf.set("nodeContent.createTableSql", originWriteNodeContent.get("createTableSql"));
        conf.set("nodeContent.preSqls", originWriteNodeContent.get("preSqls"));

        // The writer's writeType is always 6 here. The stored writeType survives only as the
        // relation marks derived from it below.
        conf.set("nodeContent.writeType", 6);

        Configuration writeConfig = Configuration.newDefault();
        writeConfig.set("logicalPrimaryKey", getWriteLogicalPrimaryKey(originWriteNodeContent));
        writeConfig.set("deleteMode", 0);

        writeConfig.set("relationMarkField", "fdl_comparison_type");
        // The cast unboxes into the int parameter, so a stored node with no writeType throws a
        // NullPointerException at this point.
        writeConfig.set("relationMarkValues", getWriteMarkValues(
                (Integer) originWriteNodeContent.get("writeType")));

        conf.set("nodeContent.writeConfig", writeConfig);
        conf.set("nodeContent.type", "DB_WRITE");

        return conf;
    }

    public static Configuration buildDeleteWriteNodeConf(Configuration originDeleteNodeContent) {
        Configuration conf = Configuration.newDefault();
        conf.set("nodeType", "DB_WRITE");

        // Unlike buildDBWriteNodeConf, this keeps the stored node's own name. It also fixes
        // mapType to NAME and toTableMode to 0 instead of copying them.
        conf.set("nodeContent.id", originDeleteNodeContent.get("id"));
        conf.set("nodeContent.name", originDeleteNodeContent.get("name"));
        conf.set("nodeContent.note", originDeleteNodeContent.get("note"));
        conf.set("nodeContent.fieldTransferItems", getDeleteFieldTransfer(originDeleteNodeContent));

        conf.set("nodeContent.mapType", "NAME");
        conf.set("nodeContent.toDatasourceType", originDeleteNodeContent.get("toDatasourceType"));
        conf.set("nodeContent.toConnectionName", originDeleteNodeContent.get("toConnectionName"));
        conf.set("nodeContent.toTable", originDeleteNodeContent.get("toTable"));
        conf.set("nodeContent.toTableMode", 0);
        conf.set("nodeContent.writeType", 6);

        Configuration writeConfig = Configuration.newDefault();
        writeConfig.set("logicalPrimaryKey", getDeleteLogicalPrimaryKey(originDeleteNodeContent));
        writeConfig.set("relationMarkField", "fdl_comparison_type");
        // A missing markValue becomes "Delete", the same default the delete adaptor gives the
        // comparison node's removed label. This keeps the two marks equal.
        writeConfig.set("relationMarkValues", getDeleteMarkValue(originDeleteNodeContent.getString("markValue", "Delete")));
        writeConfig.set("updateNull", originDeleteNodeContent.getBool("updateNull"));
        writeConfig.set("deleteMode", originDeleteNodeContent.getInt("deleteMode"));


        conf.set("nodeContent.writeConfig", writeConfig);
        conf.set("nodeContent.type", "DB_WRITE");
        return conf;
    }


    /**
     * The line only stores the two node ids, so it stays valid as long as those nodeContent.id
     * values are not changed afterwards.
     */
    public static Configuration buildLine(Configuration from, Configuration to) {
        Configuration conf = Configuration.newDefault();
        conf.set("value.from", from.getString("nodeContent.id"));
        conf.set("value.to", to.getString("nodeContent.id"));
        conf.set("value.lineType", "DEFAULT");

        return conf;
    }

    /**
     * The layout values give an unscaled canvas with no offset: offsets 0 and scale 100. Notes and
     * default parameters start empty.
     */
    public static Configuration buildDataflowNodeConf(String id, String name, String note, List<Configuration> nodes, List<Configuration> lines) {
        Configuration conf = Configuration.newDefault();
        conf.set("type", "DATA_FLOW");
        conf.set("defaultParams", new ArrayList<>());

        conf.set("value.id", id);
        conf.set("value.name", name);
        conf.set("value.note", note);
        conf.set("value.executeLogic", "AND");
        conf.set("value.notes", new ArrayList<>());
        conf.set("value.lines", lines);
        conf.set("value.nodes", nodes);

        conf.set("value.graph.offsetX", 0);
        conf.set("value.graph.offsetY", 0);
        conf.set("value.graph.edgeType", "polyline");
        conf.set("value.graph.scale", 100);

        return conf;
    }

    /**
     * A map is built from write column name to read column name, then each compare column is
     * turned into a [read, write] pair. Example: items a->A and b->B with compareColumns [B] give
     * [[b, B]]. If a compare column has no matching item, the read side of its pair is null. If
     * two items write the same column, the later item wins.
     */
    public static List<List<String>> getWriteLogicalPrimaryKey(Configuration originWriteNodeContent) {
        List<Configuration> fieldTransferItems = originWriteNodeContent.getListConfiguration("fieldTransferItems");
        Map<String, String> transferFieldMap = new HashMap<>();
        fieldTransferItems.forEach(i -> {
            Configuration readeColumn = i.getConfiguration("readColumn");
            Configuration writeColumn = i.getConfiguration("writeColumn");
            transferFieldMap.put((String) writeColumn.get("name"), (String) readeColumn.get("name"));
        });

        List<String> compareColumns = originWriteNodeContent.getList("compareColumns", String.class);
        List<List<String>> logicalPrimaryKey = new ArrayList<>();

        for (String compareColumn : compareColumns) {
            List<String> key = new ArrayList<>();
            key.add(transferFieldMap.get(compareColumn));
            key.add(compareColumn);
            logicalPrimaryKey.add(key);
        }
        return logicalPrimaryKey;
    }

    /**
     * Pairs the conditions by position. Example: originCondition [id, code] and targetCondition
     * [uid, ucode] give [[id, uid], [code, ucode]]. If targetCondition is shorter, get(i) throws
     * IndexOutOfBoundsException. Extra target entries are ignored.
     */
    public static List<List<String>> getDeleteLogicalPrimaryKey(Configuration originDeleteNodeContent) {
        List<String> originCondition = originDeleteNodeContent.getList("originCondition", String.class);
        List<String> targetCondition = originDeleteNodeContent.getList("targetCondition", String.class);

        List<List<String>> logicalPrimaryKey = new ArrayList<>();
        for (int i = 0; i < originCondition.size(); ++i) {
            List<String> transferItem = new ArrayList<>();
            transferItem.add(originCondition.get(i));
            transferItem.add(targetCondition.get(i));
            logicalPrimaryKey.add(transferItem);
        }
        return logicalPrimaryKey;
    }

    /**
     * In deleteMode 1 the writer gets a single mapping from the comparison type column to
     * markColumn, so the mark is written into that column. Any other mode maps no fields. The
     * singleton list cannot be modified.
     */
    private static List<Configuration> getDeleteFieldTransfer(Configuration originDeleteNodeContent) {
        int deleteMode = originDeleteNodeContent.getInt("deleteMode");
        if (deleteMode == 1) {
            Configuration fieldTransfer = Configuration.newDefault();
            fieldTransfer.set("readColumn", defaultFieldBean("fdl_comparison_type"));
            fieldTransfer.set("writeColumn", defaultFieldBean(originDeleteNodeContent.getString("markColumn")));
            return Collections.singletonList(fieldTransfer);
        }
        return new ArrayList<>();
    }

    /**
     * Describes a non-key varchar(255) column that cannot be edited. It is used for both ends of
     * the mark-column mapping.
     */
    private static Configuration defaultFieldBean(String columnName) {
        Configuration column = Configuration.newDefault();
        column.set("name", columnName);
        column.set("type", Types.VARCHAR);
        column.set("typeName", "varchar");
        column.set("isPk", false);
        column.set("size", 255);
        column.set("scale", 0);
        column.set("dialectTypeName", "varchar");
        column.set("label", "");
        column.set("editable", false);
        return column;
    }

    /**
     * The mark entries that are set depend on writeType. Type 2 sets only added, and type 3 sets
     * added and changed. Any other value, including 1, leaves all three entries null.
     */
    private static Map<String, String> getWriteMarkValues(int writeType) {
        Map<String, String> markValues = getDefaultMarkValue();
        if (writeType == 2) {
            markValues.put("added", "Added");
        } else if (writeType == 3) {
            markValues.put("added", "Added");
            markValues.put("changed", "Changed");
        }
        return markValues;
    }

    /**
     * Only removed gets a value, so the delete writer handles removed rows and no other mark.
     */
    private static Map<String, String> getDeleteMarkValue(String deleteMark) {
        Map<String, String> markValues = getDefaultMarkValue();
        markValues.put("removed", deleteMark);
        return markValues;
    }

    /**
     * A new mutable HashMap is returned on each call, so callers can put entries without affecting
     * one another. All three keys are always present.
     */
    public static Map<String, String> getDefaultMarkValue() {
        Map<String, String> markValues = new HashMap<>();
        markValues.put("added", null);
        markValues.put("changed", null);
        markValues.put("removed", null);
        return markValues;
    }
}
