/*
 * A transformer node that drops some columns and renames, retypes or reformats others. build
 * passes deleteColumns directly and each ColumnChangeAttribute as a map to ColumnSelectBuilder.
 * check reports an error for each non-empty new name that fails COLUMN_PATTERN. Preview uses
 * ColumnSelectPreviewExecutor for rows, its own executor for the SOURCE_FIELDS request, and the
 * parent for every other preview type.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.StringUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.ColumnSelectBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ColumnSelectPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ColumnSelectSourceFiledsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 列选择节点
 */
public class ColumnSelectNode extends TransformerNode {

    /**
     * Matches one or more word characters or CJK ideographs in the range U+4E00 to U+9FA5. For
     * example, "销售_01" matches, while "a-b", "a b" and the empty string do not.
     */
    private static final Pattern COLUMN_PATTERN = Pattern.compile("^[\\w\\u4e00-\\u9fa5]+$");

    /**
     * Both lists start empty, so build and check work when no setter has been called. Passing null
     * to a setter removes that default.
     */
    private List<String> deleteColumns = new ArrayList<>();
    private List<ColumnChangeAttribute> changeColumns = new ArrayList<>();

    public List<String> getDeleteColumns() {
        return deleteColumns;
    }

    public void setDeleteColumns(List<String> deleteColumns) {
        this.deleteColumns = deleteColumns;
    }

    public List<ColumnChangeAttribute> getChangeColumns() {
        return changeColumns;
    }

    public void setChangeColumns(List<ColumnChangeAttribute> changeColumns) {
        this.changeColumns = changeColumns;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> ignored1, List<IDataFlowLine> ignored2, ConfigurationBuilder builder) {
        Configuration configuration = new ColumnSelectBuilder()
                .newTransformer(id)
                .rDeleteColumns(deleteColumns)
                .rChangeColumns(changeColumns.stream().map(ColumnChangeAttribute::toMap).collect(Collectors.toList()))
                .build();
        builder.addNode(configuration);
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                         List<DPParam> params, int previewIndex, String componentName) {
        return new ColumnSelectPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes,
                                                                                                 List<IDataFlowLine> lines,
                                                                                                 List<DPParam> params,
                                                                                                 int previewIndex) {
        // A null type throws NullPointerException. SOURCE_FIELDS gets a column-select executor,
        // and every other type is delegated to the parent.
        if (Objects.requireNonNull(type) == PreviewType.SOURCE_FIELDS) {
            return (PreviewCacheExecutor) new ColumnSelectSourceFiledsPreviewExecutor(this);
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes,
                      List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> result = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), result);

        // Only new names that are not empty are checked. A column that is only retyped, or an
        // original name, is never matched against the pattern.
        String[] columnNames = getChangeColumns()
                .stream()
                .map(ColumnChangeAttribute::getRename).
                filter(StringUtils::isNotEmpty).toArray(String[]::new);

        // The callback adds one failed result with a localized message for each name that does not
        // match.
        NodeCheckUtils.columnNameCheck(result, COLUMN_PATTERN,
                columnName -> result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal(
                        "Dec-Plugin_Prep_Executor_Check_Column_Field_Invalid",
                        columnName))),
                columnNames);
        NodeCheckUtils.buildErrorLogOfSubNode(result, getName(), nodeBuildLog);
    }

    /**
     * Describes one column change. name identifies the source column, rename is the new name or
     * empty to keep the old one, and type and format are passed through to the transformer.
     */
    public static class ColumnChangeAttribute {
        private String name;
        private String rename;
        private String type;
        private String format;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRename() {
            return rename;
        }

        public void setRename(String rename) {
            this.rename = rename;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        /**
         * Builds a new map on each call, so changing it does not affect this object.
         */
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("rename", rename);
            map.put("type", type);
            map.put("format", format);
            return map;
        }
    }
}
