/*
 * Physical node for grouping and aggregation that keeps only the grouping keys and aggregations
 * its consumer selected, and at exec time resolves the keys to source columns and picks one of
 * three operator factories. The low-cardinality factory is used when there are keys, no period
 * aggregation, and every key is either low-cardinality or an int with statistics. The
 * enforce-single-row factory is used when there are no keys and every aggregation is a single
 * value; otherwise the general aggregate factory is used. getOutputFields caches its result and
 * locates the date grouping key that period aggregations need, which exec also reads, while
 * tryLimit may set the row limit passed to the factories.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.FieldLayout;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.AggregateOperatorFactory;
import com.lorbenex.polars.execution.factory.EnforceSingleRowOperatorFactory;
import com.lorbenex.polars.execution.factory.LowCardAggregateOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聚合 QueryNode
 */
public class AggregateQueryNode extends QueryNodeWithPlanNode<AggregateNode> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AggregateQueryNode.class);

    /**
     * 进行分组运算的字段列表
     */
    private final List<VariableReferenceExpression> groupingKeys;

    /**
     * 存储输出变量与聚合函数的 LinkedHashMap
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations;

    /**
     * 存储聚合算子的输出字段
     */
    private final ImmutableList<VariableReferenceExpression> outputs;

    /**
     * 被选中输出的字段
     */
    private final Set<VariableReferenceExpression> selectedOutputs;

    /**
     * 存储 predicate 的 channel
     */
    @Nullable
    private final VariableReferenceExpression predicateChannel;

    /**
     * 存储实际输出的分组键
     **/
    private final List<VariableReferenceExpression> outputGroupingKeys;

    /**
     * 存储实际输出的聚合字段
     **/
    private final List<VariableReferenceExpression> outputAggregations;

    /**
     * limit 值
     **/
    @Nullable
    private Integer limit;

    /**
     * QueryNode 的输出字段
     **/
    private List<Field> queryNodeVariables;

    /**
     * 标识是否调用了 {@link #getOutputFields(PrimaryContext)}
     **/
    private boolean isGetQueryNodeVariables = false;

    /**
     * 当前执行是操作符的 其中一个分组键为 Date 类型 记录 ：分组键位置
     **/
    private int dateChannel = -1;

    /**
     * 是否包涵间隔聚合器 没有则可以不要 dateChannel
     **/
    private boolean containsPeriod = false;


    /**
     * Keeps only the aggregations whose output variable is in selectedOutputs, in their original
     * order, and orders outputs as selected grouping keys followed by selected aggregations.
     * Example: keys [a, b], aggregations {s, c} and selected {b, s} give outputs [b, s] and a
     * single stored aggregation s; the unselected key a still takes part in grouping.
     */
    public AggregateQueryNode(QueryNode source,
                              AggregateNode planNode,
                              List<VariableReferenceExpression> groupingKeys,
                              LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations,
                              @Nullable VariableReferenceExpression predicateChannel,
                              Set<VariableReferenceExpression> selectedOutputs,
                              @Nullable Integer limit) {
        super(source, planNode);
        this.groupingKeys = groupingKeys;
        this.predicateChannel = predicateChannel;
        if (predicateChannel != null) {
            // A predicate, when given, must be boolean-typed; exec later resolves it to a source
            // column by its name.
            Preconditions.checkArgument(DataTypes.isBool(predicateChannel.getType()));
        }
        this.selectedOutputs = Objects.requireNonNull(selectedOutputs, "selectedOutputs is null");
        this.aggregations = new LinkedHashMap<>();
        aggregations.forEach((k, v) -> {
            if (selectedOutputs.contains(k)) {
                this.aggregations.put(k, v);
            }
        });
        outputGroupingKeys = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(groupingKeys.stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        outputAggregations = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(aggregations.keySet().stream().filter(selectedOutputs::contains).collect(Collectors.toList())).build();
        this.outputs = ImmutableList.<VariableReferenceExpression>builder()
                .addAll(outputGroupingKeys)
                .addAll(outputAggregations).build();
        this.limit = limit;
        AggregateCall[] aggregateCalls = this.aggregations.values().toArray(new AggregateCall[0]);
        // Computed over the selected aggregations only.
        containsPeriod = Arrays.stream(aggregateCalls).anyMatch(call -> call.getPeriod() != AggregatePeriod.NONE);
    }

    /**
     * Changes this node and returns it whether or not the limit was taken; a later call overwrites
     * the value set by an earlier one.
     */
    @Override
    public QueryNode tryLimit(int limit, int offset) {
        for (AggregateCall aggCall : aggregations.values()) {
            // 含间隔聚合或 REPEAT_ERROR 聚合时不下推 limit
            if (aggCall.getPeriod() != AggregatePeriod.NONE
                    || aggCall.getSignature().getAggregation() == AggregateSignature.Aggregation.REPEAT_ERROR) {
                return this;
            }
        }
        // The stored limit includes the offset, because the rows an offset skips must still be
        // produced by this node: limit 10 with offset 5 stores 15.
        this.limit = limit + offset;
        return this;
    }

    /**
     * Nothing needs preparing; channel resolution happens in exec and getOutputFields.
     */
    @Override
    public void prepare(PhysContext context) {
    }

    /**
     * Resolves each grouping key to its source column, and when a period aggregation is selected,
     * records in dateChannel the position within the grouping keys of the first date-typed key.
     * Example: keys [region, day] at source columns [3, 0], with day a date, give dateChannel 1,
     * not 0.
     */
    private void initPeriod(PrimaryContext context) {
        List<Field> sourceFields = sources.get(0).getOutputFields(context);
        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(sourceFields);
        int[] groupingChannels = new int[groupingKeys.size()];
        for (int i = 0; i < groupingChannels.length; i++) {
            // Each grouping key must translate to an input reference, otherwise this cast fails.
            groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(groupingKeys.get(i))).getField();
        }
        List<Field> groupFields = ArrayUtils.pick(sourceFields, groupingChannels);
        if (containsPeriod) {
            for (int i = 0; i < groupFields.size(); i++) {
                if (DataTypes.isDate(groupFields.get(i).getFieldType().getDataType())) {
                    dateChannel = i;
                    break;
                }
            }
        }
    }

    /**
     * groupingChannels[i] holds the source column of grouping key i, while dateChannel indexes
     * groupingChannels rather than source columns.
     */
    @Override
    public OperatorFactory exec(PhysContext context) {
        // 分组键字段列表
        QueryNode source = sources.get(0);

        FieldLayout sourceLayout = new FieldLayout(source.getOutputFields(context));
        VariableToInputFieldTranslator toChannelTranslator = new VariableToInputFieldTranslator(source.getOutputFields(context));
        int[] groupingChannels = new int[groupingKeys.size()];
        boolean[] groupingChannelsShow = new boolean[groupingKeys.size()];
        // 遍历所有分组键所在的列
        for (int i = 0; i < groupingChannels.length; i++) {
            groupingChannels[i] = ((InputReferenceExpression) toChannelTranslator.process(groupingKeys.get(i))).getField();
            // Unselected keys still group rows; this flag only tells the operator whether to emit
            // that key's column.
            groupingChannelsShow[i] = selectedOutputs.contains(groupingKeys.get(i));
        }

        AggregateCall[] aggregateCalls = aggregations.values().toArray(new AggregateCall[0]);
        // This matches the field of the same name, since both are computed from the selected
        // aggregations.
        boolean containsPeriod = Arrays.stream(aggregateCalls).anyMatch(call -> call.getPeriod() != AggregatePeriod.NONE);
        Field[] sourcesTypes = source.getOutputFields(context).stream().toArray(Field[]::new);
        // 检查 predicate 的 channel
        int predicate = -1;
        if (predicateChannel != null) {
            predicate = sourceLayout.getChannel(predicateChannel.getName());
        }

        // 存储 groupColumnInfo
        Field[] groupingTypes = ArrayUtils.pick(Field[]::new, sourcesTypes, groupingChannels);
        // Uses the date position already found by getOutputFields if that ran first; otherwise it
        // finds the first date-typed grouping key here.
        if (containsPeriod && dateChannel < 0) {
            for (int i = 0; i < groupingTypes.length; i++) {
                if (DataTypes.isDate(groupingTypes[i].getType())) {
                    dateChannel = i;
                    break;
                }
            }
        }

        // The low-cardinality factory needs at least one grouping key and no period aggregation,
        // and every key must be low-cardinality or an int with statistics; the first key of any
        // other kind, or an int key without statistics, turns it off.
        boolean useLowCard = true;
        boolean[] intRows = new boolean[groupingTypes.length];
        long[] intRangeSize = new long[groupingTypes.length];
        int[] rowsMin = new int[groupingTypes.length];
        if (!containsPeriod && groupingTypes.length != 0) {
            for (int i = 0; i < groupingTypes.length; i++) {
                Field field = groupingTypes[i];
                // The low-cardinality check comes first, so a low-cardinality int key goes through
                // its dictionary rather than being treated as an int range.
                if (FieldTypes.isLowCard(field.getFieldType())) {
                    continue;
                }
                if (DataTypes.isInt(field.getType())) {
                    int finalI = i;
                    if (!field.getStatistics().isPresent()) {
                        useLowCard = false;
                        break;
                    }
                    intRows[finalI] = true;
                    IntStatistics intStatistics = (IntStatistics) field.getStatistics().get();
                    // Example: min 10 and max 19 give a range size of 10, and rowsMin records 10
                    // for the operator.
                    intRangeSize[finalI] = intStatistics.getMax() - intStatistics.getMin() + 1L;
                    rowsMin[finalI] = (int) intStatistics.getMin();
                } else {
                    useLowCard = false;
                    break;
                }

            }
        } else {
            useLowCard = false;
        }
        if (useLowCard) {
            List<Field> inputFields = source.getOutputFields(context);
            DictionaryHandle[] dictionaryHandles = new DictionaryHandle[groupingChannels.length];
            for (int i = 0; i < groupingChannels.length; i++) {
                // 整型分组键不需要字典
                if (!intRows[i]) {
                    final Field groupingField = inputFields.get(groupingChannels[i]);
                    // Every non-int key that reaches this point is low-cardinality and must carry
                    // a dictionary handle; otherwise planning fails with IllegalStateException.
                    dictionaryHandles[i] = groupingField
                            .getDictionaryHandle()
                            .orElseThrow(() -> new IllegalStateException(String.format("DictionaryHandle not found in Field `%s`", groupingField.getName())));
                }
            }
            // A null limit is passed as -1; otherwise it is the value set by tryLimit.
            return new LowCardAggregateOperatorFactory(this, execSource(context),
                    source.getOutputFields(context).toArray(new Field[0]), predicate,
                    groupingChannels, groupingChannelsShow,
                    aggregateCalls,
                    limit == null ? -1 : limit,
                    dictionaryHandles,
                    intRows,
                    intRangeSize,
                    rowsMin);
        } else {
            // With no grouping keys and only single-value aggregations, the factory is built from
            // the source factories alone, with no channels or aggregate calls.
            if (canUseSingleRow(aggregateCalls)) {
                return new EnforceSingleRowOperatorFactory(this, execSource(context));
            } else {
                Field[] inputFields = source.getOutputFields(context).toArray(new Field[0]);
                // The array is a fresh copy of the source field list, so replacing the date key's
                // column with a field rebuilt from only its name and type leaves the source's own
                // list untouched.
                if (dateChannel >= 0) {
                    Field origin = inputFields[groupingChannels[dateChannel]];
                    inputFields[groupingChannels[dateChannel]] = new Field(origin.getName(), origin.getType());
                }
                return new AggregateOperatorFactory(this, execSource(context),
                        inputFields, predicate,
                        groupingChannels, groupingChannelsShow,
                        aggregateCalls,
                        limit == null ? -1 : limit
                );
            }
        }
    }

    /**
     * 校验是否为 SingleRow
     *
     * @return groupingKeys 是否为空
     */
    public boolean isSingleRow() {
        // Looks only at grouping keys, so a keyless node reports single-row here even when
        // canUseSingleRow is false.
        return groupingKeys.isEmpty();
    }


    /**
     * 聚合器非空、所有聚合器都为 single value 且无分组时，才可以使用 single row 特殊算子
     */
    private boolean canUseSingleRow(AggregateCall[] aggregateCalls) {

        // A node with no aggregations is never sent to the single-row factory, even when it has no
        // grouping keys.
        if (aggregateCalls.length == 0) {
            return false;
        }

        if (groupingKeys.size() == 0) {
            for (AggregateCall call : aggregateCalls) {
                if (call.getSignature().getAggregation() != AggregateSignature.Aggregation.SINGLE_VALUE) {
                    return false;
                }
            }

            return true;
        }

        return false;

    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The fields are built once and cached; later calls return the same list whatever context
        // they pass.
        if (!isGetQueryNodeVariables) {
            final List<Field> sourceFields = sources.get(0).getOutputFields(context);
            // Source field names must be distinct, because Collectors.toMap throws
            // IllegalStateException on a duplicate key.
            Map<String, Field> name2QueryNodeVar = sourceFields.stream()
                    .collect(Collectors.toMap(Field::getName, t -> t));
            queryNodeVariables = outputGroupingKeys.stream()
                    .map(v -> {
                        // A grouping key found in the source keeps its source field with the index
                        // type cleared; a key not found gets a new field from its name and field
                        // type.
                        Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                        if (queryNodeVariable == null) {
                            return new Field(v.getName(), v.getFieldType());
                        } else {
                            return queryNodeVariable.clearIndexTypeIfNotNone();
                        }

                    })
                    .collect(Collectors.toList());

            for (VariableReferenceExpression v : outputAggregations) {
                // Aggregate outputs always get a new field from name and type, appended after the
                // grouping keys to match the order of outputs.
                queryNodeVariables.add(new Field(v.getName(), v.getType()));
            }
            // Finding the date key here lets exec reuse the same position; exec searches only if
            // it is still unset.
            if (containsPeriod && dateChannel < 0) {
                initPeriod(context);
            }
            if (dateChannel >= 0) {
                // dateChannel is a grouping-key position; map it to the date key's output
                // position, which must fall within the output list when the key is selected.
                int outputIndex = outputGroupingKeys.indexOf(groupingKeys.get(dateChannel));
                // A date key that was not selected has no output column, so indexOf gives -1 and
                // nothing is rebuilt. Example: keys [region, day] with day a date and only day
                // selected give dateChannel 1 and outputIndex 0.
                if (outputIndex >= 0) {
                    Preconditions.checkArgument(outputIndex < queryNodeVariables.size());
                    Field field = queryNodeVariables.get(outputIndex);
                    queryNodeVariables.set(outputIndex, new Field(field.getName(), field.getType()));
                }
            }
            isGetQueryNodeVariables = true;
        }
        return queryNodeVariables;
    }

    /**
     * For MAX, MIN and FIRST this reuses the same-named source field with its index type cleared,
     * when one exists. Any other aggregation, or a missing source field, gets a new field from the
     * variable's name and field type. v must be a key of the selected aggregations, or the lookup
     * yields null.
     */
    private Field getQueryNodeVarByAggCall(VariableReferenceExpression v, Map<String, Field> name2QueryNodeVar) {
        switch (aggregations.get(v).getSignature().getAggregation()) {
            case MAX:
            case MIN:
            case FIRST: {
                Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                if (queryNodeVariable != null) {
                    return queryNodeVariable.clearIndexTypeIfNotNone();
                } else {
                    break;
                }
            }
            default: {
                break;
            }
        }
        return new Field(v.getName(), v.getFieldType());
    }
}
