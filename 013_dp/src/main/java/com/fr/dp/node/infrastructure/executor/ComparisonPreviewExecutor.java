/*
 * Comparison-node preview built on the transformer preview executor, which supplies node, params,
 * previewType and getPreviewSqlBean. previewAction dispatches on previewType: input-data and
 * details requests get a map with the rendered node's relation marks under "relationMark" and the
 * result under "data". Any other type goes to the parent. For details, the node is put in details
 * mode and the parent's SQL preview is fetched. Its columns are then split by label into a left
 * and a right table of ComparisonData cells, with differing compared values flagged.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.node.domain.entities.ComparisonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.FDLComparatorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComparisonPreviewExecutor extends AbstractTransformerPreviewExecutor<ComparisonNode> {

    public ComparisonPreviewExecutor(ComparisonNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params,
                                     String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        // Only COMPARISON_DETAILS and INPUT_DATA_PREVIEW are answered here; every other value
        // keeps the parent's behaviour.
        switch (previewType) {
            case COMPARISON_DETAILS:
                return getDetailAnswer();
            case INPUT_DATA_PREVIEW:
                return getPreviewAnswer();
            default:
                return super.previewAction();
        }
    }

    /**
     * "data" is the parent's SQL preview bean unchanged; only the relation marks come from
     * rendering node with params.
     */
    public Object getPreviewAnswer() throws IOException {
        ComparisonNode comparisonNode = node.render(params);
        Map<String, String> relationMark = comparisonNode.getRelationMark();
        Map<String, Object> previewAnswer = new HashMap<>();
        previewAnswer.put("relationMark", relationMark);
        previewAnswer.put("data", getPreviewSqlBean());
        return previewAnswer;
    }


    /**
     * The map has the same shape as in getPreviewAnswer, but "data" holds the left and right
     * detail tables.
     */
    public Object getDetailAnswer() throws IOException {
        ComparisonNode comparisonNode = node.render(params);
        Map<String, String> relationMark = comparisonNode.getRelationMark();
        Map<String, Object> previewAnswer = new HashMap<>();
        previewAnswer.put("relationMark", relationMark);
        previewAnswer.put("data", getComparisonDetails(comparisonNode));
        return previewAnswer;
    }


    private List<SqlPreviewBean> getComparisonDetails(ComparisonNode comparisonNode) throws IOException {
        //获取数据预览结果
        node.setViewMode(ComparisonViewMode.DETAILS);
        SqlPreviewBean columnSet = getPreviewSqlBean();
        int typeIndex = 0;
        //获取左右表的字段名和索引
        List<SqlFieldBean> sqlFieldBeans = columnSet.getFields();
        Map<String, Integer> leftColumnIndexMap = new HashMap<>();
        Map<String, Integer> rightColumnIndexMap = new HashMap<>();
        // Columns are sorted by label. "type" is the result column and "left" is a left column
        // keyed by name. A label starting with "right" gives the right name after five letters,
        // e.g. "rightid" becomes "id". A repeated name keeps its last index.
        for (int i = 0; i < sqlFieldBeans.size(); i++) {
            SqlFieldBean fieldBean = sqlFieldBeans.get(i);
            if ("type".equals(fieldBean.getLabel())) {
                typeIndex = i;
            } else if ("left".equals(fieldBean.getLabel())) {
                leftColumnIndexMap.put(fieldBean.getName(), i);
            } else if (fieldBean.getLabel().startsWith("right")) {
                fieldBean.setName(fieldBean.getLabel().substring(5));
                rightColumnIndexMap.put(fieldBean.getName(), i);
            }
        }
        // Index 0 of each key or compare pair names the left column and index 1 names the right
        // one.
        int[] leftIndexArray = getTableColumnIndexArrayAndDealLabel(leftColumnIndexMap, columnSet, 0, comparisonNode);
        int[] rightIndexArray = getTableColumnIndexArrayAndDealLabel(rightColumnIndexMap, columnSet, 1, comparisonNode);

        return getComparisonDetails(leftIndexArray, rightIndexArray, typeIndex,
                columnSet, leftColumnIndexMap, rightColumnIndexMap, comparisonNode);
    }

    /**
     * Returns this side's indexes, join columns first and then compare columns that are not join
     * columns, and relabels those fields. Example on the left with keys [[id, key]] and compare
     * fields [[name, nm]]: id becomes "join", name becomes "compare", and the result is [index of
     * id, index of name].
     */
    private int[] getTableColumnIndexArrayAndDealLabel(Map<String, Integer> columnIndexMap, SqlPreviewBean sqlPreviewBean, int location
            , ComparisonNode comparisonNode) {
        // There is one slot per column of this side; Arrays.copyOf at the end trims the unused
        // tail.
        int[] indexArray = new int[columnIndexMap.values().size()];
        List<SqlFieldBean> sqlFieldBeans = sqlPreviewBean.getFields();
        Set<String> joinColumnSet = new HashSet<>();

        int index = 0;
        //明细 主键和比较字段都要放进去
        for (int i = 0; i < comparisonNode.getLogicalPrimaryKey().size(); i++) {
            List<String> keys = comparisonNode.getLogicalPrimaryKey().get(i);
            String joinKey = keys.get(location);
            joinColumnSet.add(joinKey);
            if (columnIndexMap.containsKey(joinKey)) {
                int FieldsIndex = columnIndexMap.get(joinKey);
                SqlFieldBean sqlFieldBean = sqlFieldBeans.get(FieldsIndex);
                sqlFieldBean.setLabel("join");
                indexArray[index] = FieldsIndex;
                index++;
            }
        }
        for (int i = 0; i < comparisonNode.getComparisonField().size(); i++) {
            List<String> keys = comparisonNode.getComparisonField().get(i);
            String joinKey = keys.get(location);
            if (columnIndexMap.containsKey(joinKey)) {
                int filedIndex = columnIndexMap.get(joinKey);
                SqlFieldBean sqlFieldBean = sqlFieldBeans.get(filedIndex);
                // A field that is both a key and a compare field keeps its join slot and only gets
                // the combined label.
                if (joinColumnSet.contains(joinKey)) {
                    sqlFieldBean.setLabel("joinAndCompare");
                } else {
                    sqlFieldBean.setLabel("compare");
                    indexArray[index] = filedIndex;
                    index++;
                }
            }
        }
        return Arrays.copyOf(indexArray, index);
    }

    /**
     * 获取比较详情
     */
    private List<SqlPreviewBean> getComparisonDetails(int[] leftIndexArray, int[] rightIndexArray, int typeIndex,
                                                      SqlPreviewBean sqlPreviewBean, Map<String, Integer> leftColumnIndexMap
            , Map<String, Integer> rightColumnIndexMap, ComparisonNode comparisonNode) {

        // Headers and rows share one order: the type column, then the chosen indexes of that side.
        Map<String, String> relationMap = comparisonNode.getRelationMark();
        List<SqlFieldBean> leftFieldBeans = getSqlFieldBeans(leftIndexArray, typeIndex, sqlPreviewBean);
        List<SqlFieldBean> rightFieldBeans = getSqlFieldBeans(rightIndexArray, typeIndex, sqlPreviewBean);

        //获取数据预览结果
        List<List<Object>> totalValue = sqlPreviewBean.getData();
        //存放左表和右表的数据结果
        List<List<Object>> leftValues = new ArrayList<>();
        List<List<Object>> rightValues = new ArrayList<>();

        for (List<Object> row : totalValue) {
            //存放左表和右表单行数据
            List<Object> leftValue = new ArrayList<>();
            List<Object> rightValue = new ArrayList<>();
            // The toString call below needs this cell to be non-null.
            Object type = row.get(typeIndex);//比较类型值
            //给结果集第一列设置比较类型值
            leftValue.add(new ComparisonData(type));
            rightValue.add(new ComparisonData(type));

            Set<Integer> changedColumnIndexSet = new HashSet<>();//存放更改过的比较字段的下标
            // Rows of any type other than the "changed" relation mark skip the cell comparison.
            if (type.toString().equals(relationMap.get("changed"))) {
                //修改过的数据行单独处理
                for (int i = 0; i < comparisonNode.getComparisonField().size(); i++) { //遍历比较字段
                    List<String> keys = comparisonNode.getComparisonField().get(i);
                    // Both names in each compare pair must be mapped, since unboxing a missing
                    // index throws.
                    int leftKeyIndex = leftColumnIndexMap.get(keys.get(0));
                    int rightKeyIndex = rightColumnIndexMap.get(keys.get(1));
                    Object leftCompareValue = row.get(leftKeyIndex);
                    Object rightCompareValue = row.get(rightKeyIndex);
                    // 字段不相同时在集合中添加当前字段下标
                    if (!FDLComparatorUtil.compareFDLMemoryObject(leftCompareValue, rightCompareValue)) {
                        changedColumnIndexSet.add(leftKeyIndex);
                        changedColumnIndexSet.add(rightKeyIndex);
                    }
                }
            }
            // Example: in a changed row whose compare pair sits at indexes 1 and 4 with unequal
            // values, {1, 4} goes into the set, so the left cell at 1 and the right cell at 4 come
            // out flagged.
            stuffData(leftIndexArray, changedColumnIndexSet, row, leftValue);
            stuffData(rightIndexArray, changedColumnIndexSet, row, rightValue);
            leftValues.add(leftValue);
            rightValues.add(rightValue);
        }

        //封装左右表结果类
        SqlPreviewBean leftPreviewBean = new SqlPreviewBean(leftFieldBeans, leftValues);
        SqlPreviewBean rightPreviewBean = new SqlPreviewBean(rightFieldBeans, rightValues);
        // There are always two tables, left first.
        return new ArrayList<>(Arrays.asList(leftPreviewBean, rightPreviewBean));

    }


    /**
     * Adds one wrapper per selected index, in array order, flagged when its index is in
     * changedSet.
     */
    private void stuffData(int[] indexArray, Set<Integer> changedSet, List<Object> row, List<Object> tableData) {
        for (int i : indexArray) {
            ComparisonData data = new ComparisonData(row.get(i));
            if (changedSet.contains(i)) {
                data.setChanged(true);
            }
            tableData.add(data);
        }
    }

    /**
     * Puts the type field first, then the fields at indexArray, matching the cell order stuffData
     * builds; the beans are shared with sqlPreviewBean and keep its labels.
     */
    private List<SqlFieldBean> getSqlFieldBeans(int[] indexArray, int typeIndex, SqlPreviewBean sqlPreviewBean) {
        List<SqlFieldBean> sqlFieldBeans = sqlPreviewBean.getFields();
        List<SqlFieldBean> fieldBeans = new ArrayList<>();
        fieldBeans.add(sqlFieldBeans.get(typeIndex));
        for (int j : indexArray) {
            fieldBeans.add(sqlFieldBeans.get(j));
        }
        return fieldBeans;
    }


    /**
     * A detail cell: value is the raw cell, and changed is true only for compared cells of a
     * changed row that differ; the leading type cell is never flagged.
     */
    static class ComparisonData {
        private boolean changed = false;
        private Object value;

        public ComparisonData(Object value) {
            this.value = value;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
