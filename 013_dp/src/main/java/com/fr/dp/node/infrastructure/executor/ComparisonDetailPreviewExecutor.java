/*
 * Builds the side-by-side detail view of a comparison node from cached input data. preview puts
 * the node in details mode, builds a preview plan from the flow and the ids of the nodes feeding
 * this one, and fetches the cached PreviewData through the data-dev preview service. It then
 * renders the node for its relation marks. The data's columns are split by label, and each row
 * becomes a left row and a right row of ComparisonData cells, with differing compared values
 * flagged. The answer map holds "relationMark" and a two-item list of tables.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.devwork.work.application.services.impl.DataDevPreviewService;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.ComparisonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.FDLComparatorUtil;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ComparisonDetailPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, Map<String, Object>, Map<String, Object>> {

    /**
     * The constructor sets all four fields once; nodes and lines describe the whole flow and are
     * used both to find the inputs and to build the preview plan.
     */
    private final ComparisonNode node;
    private final List<DPParam> params;
    private final List<DataFlowNode> nodes;
    private final List<IDataFlowLine> lines;

    public ComparisonDetailPreviewExecutor(ComparisonNode node, List<DPParam> params, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        this.node = node;
        this.params = params;
        this.nodes = nodes;
        this.lines = lines;
    }

    public PreviewType getType() {
        return PreviewType.COMPARISON_DETAILS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public Map<String, Object> preview(Map<String, PreviewData> previous) {
        DataDevPreviewService service = DPServiceFactory.getService(DataDevPreviewService.class);
        // The ids of this node's inputs: the from end of every line whose to end is this node's
        // id, in line order.
        List<String> previousLines = lines.stream().filter(line -> Objects.equals(line.getTo(), node.getId()))
                .map(Line::getFrom).collect(Collectors.toList());

        // The mode is set before the plan is built, so the node given to the plan, and its JSON
        // form, already carry details mode.
        node.setViewMode(ComparisonViewMode.DETAILS);
        PreviewPlan dataPreviewPlan = new PreviewPlan(node.getName(), nodes, lines, previousLines, params, node
                , PreviewType.INPUT_DATA_PREVIEW, JsonUtil.toJsonString(node));
        PreviewData data = (PreviewData) service.getCache(dataPreviewPlan);
        // Rendering with params gives the node whose relation marks label the rows and whose key
        // and compare fields drive the column split.
        ComparisonNode comparisonNode = node.render(params);
        Map<String, String> relationMark = comparisonNode.getRelationMark();
        Map<String, Object> previewAnswer = new HashMap<>();
        previewAnswer.put("relationMark", relationMark);
        previewAnswer.put("data", getComparisonDetails(data, comparisonNode));
        return previewAnswer;

    }


    private List<SqlPreviewBean> getComparisonDetails(PreviewData previewData, ComparisonNode comparisonNode) {
        //获取数据预览结果
        SqlPreviewBean previewBean = new SqlPreviewBean();
        previewBean.setData(PreviewUtils.recordsToPreview(previewData.getRecords()));
        previewBean.setFields(PreviewUtils.toPreviewSqlFieldBeans(previewData.getColumns(), new PreviewTypeFunction()));

        int typeIndex = 0;
        //获取左右表的字段名和索引
        List<SqlFieldBean> sqlFieldBeans = previewBean.getFields();
        Map<String, Integer> leftColumnIndexMap = new HashMap<>();
        Map<String, Integer> rightColumnIndexMap = new HashMap<>();
        // Labels sort the columns. "type" marks the comparison result and "left" marks a left
        // column keyed by its name. A label starting with "right" holds the right column name
        // after those five letters, so "rightamount" renames the field to "amount" and maps it. A
        // repeated name keeps its last index.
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
        // location 0 takes the left name of each key or compare pair and 1 takes the right name;
        // these calls also overwrite those fields' labels.
        int[] leftIndexArray = getTableColumnIndexArrayAndDealLabel(leftColumnIndexMap, previewBean, 0, comparisonNode);
        int[] rightIndexArray = getTableColumnIndexArrayAndDealLabel(rightColumnIndexMap, previewBean, 1, comparisonNode);

        return getComparisonDetails(leftIndexArray, rightIndexArray, typeIndex,
                previewBean, leftColumnIndexMap, rightColumnIndexMap, comparisonNode);
    }

    /**
     * Returns this side's column indexes in display order: join columns from the logical primary
     * key first, then compare columns that are not join columns. Example on the right side with
     * keys [[id, id]] and compare fields [[id, id], [amt, amount]]: id is labelled "join" and
     * added, then relabelled "joinAndCompare" without being added again. amount is labelled
     * "compare" and added, giving [index of id, index of amount].
     */
    private int[] getTableColumnIndexArrayAndDealLabel(Map<String, Integer> columnIndexMap, SqlPreviewBean previewBean, int location
            , ComparisonNode comparisonNode) {
        // The array is sized by this side's column count; Arrays.copyOf at the end trims it to the
        // slots actually filled.
        int[] indexArray = new int[columnIndexMap.values().size()];
        List<SqlFieldBean> sqlFieldBeans = previewBean.getFields();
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
                // A compare field that is also a join key keeps its earlier slot and only has its
                // label changed.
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
                                                      SqlPreviewBean previewBean, Map<String, Integer> leftColumnIndexMap
            , Map<String, Integer> rightColumnIndexMap, ComparisonNode comparisonNode) {

        // Each side's header and every row use the same order, type column first and then the
        // indexes from the array, so headers and cells line up.
        Map<String, String> relationMap = comparisonNode.getRelationMark();
        List<SqlFieldBean> leftFieldBeans = getSqlFieldBeans(leftIndexArray, typeIndex, previewBean);
        List<SqlFieldBean> rightFieldBeans = getSqlFieldBeans(rightIndexArray, typeIndex, previewBean);

        //获取数据预览结果
        List<List<Object>> totalValue = previewBean.getData();
        //存放左表和右表的数据结果
        List<List<Object>> leftValues = new ArrayList<>();
        List<List<Object>> rightValues = new ArrayList<>();

        for (List<Object> row : totalValue) {
            //存放左表和右表单行数据
            List<Object> leftValue = new ArrayList<>();
            List<Object> rightValue = new ArrayList<>();
            // The type value decides whether the row is checked cell by cell; the toString call
            // below means it must not be null.
            Object type = row.get(typeIndex);//比较类型值
            //给结果集第一列设置比较类型值
            leftValue.add(new ComparisonData(type));
            rightValue.add(new ComparisonData(type));

            Set<Integer> changedColumnIndexSet = new HashSet<>();//存放更改过的比较字段的下标
            // Only rows whose type equals the relation mark stored under "changed" are compared;
            // all other rows carry no changed flags.
            if (type.toString().equals(relationMap.get("changed"))) {
                //修改过的数据行单独处理
                for (int i = 0; i < comparisonNode.getComparisonField().size(); i++) { //遍历比较字段
                    List<String> keys = comparisonNode.getComparisonField().get(i);
                    // Both names of every compare pair must be in the index maps; a missing name
                    // gives a null Integer, and unboxing it throws.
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
            // Example: pair [amt, amount] sits at indexes 2 and 5, and the comparator reports the
            // values unequal in a changed row. Then 2 and 5 go into the set, and both the left amt
            // cell and the right amount cell are flagged.
            stuffData(leftIndexArray, changedColumnIndexSet, row, leftValue);
            stuffData(rightIndexArray, changedColumnIndexSet, row, rightValue);
            leftValues.add(leftValue);
            rightValues.add(rightValue);
        }

        //封装左右表结果类
        SqlPreviewBean leftPreviewBean = new SqlPreviewBean(leftFieldBeans, leftValues);
        SqlPreviewBean rightPreviewBean = new SqlPreviewBean(rightFieldBeans, rightValues);
        return new ArrayList<>(Arrays.asList(leftPreviewBean, rightPreviewBean));

    }


    /**
     * Appends one wrapper per index in indexArray order and marks it changed when that row index
     * is in changedSet.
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
     * Builds the header to match stuffData's cell order; the SqlFieldBean objects are the ones in
     * previewBean, so they keep the labels set earlier.
     */
    private List<SqlFieldBean> getSqlFieldBeans(int[] indexArray, int typeIndex, SqlPreviewBean previewBean) {
        List<SqlFieldBean> sqlFieldBeans = previewBean.getFields();
        List<SqlFieldBean> fieldBeans = new ArrayList<>();
        fieldBeans.add(sqlFieldBeans.get(typeIndex));
        for (int j : indexArray) {
            fieldBeans.add(sqlFieldBeans.get(j));
        }
        return fieldBeans;
    }


    /**
     * A cell sent in the detail tables: value is the raw cell, and changed is true only for
     * compared cells of a changed row whose sides differ; type cells are never flagged.
     */
    private static class ComparisonData {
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
