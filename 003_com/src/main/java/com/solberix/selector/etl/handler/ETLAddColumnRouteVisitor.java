/*
 * Turns each add-column ETL step into selector dimensions appended to a QueryFrame. Each visit
 * method builds a function from Schema to a pair of a flag and a dimension list, and passes it to
 * queryFrame.addSelect, so column lookups happen against whatever schema addSelect supplies. The
 * flag, named needWrap in visitConditionTag, is set when the new column is built over an input
 * that is not a plain field or constant; in those cases the code usually refers to the input by
 * alias and type as a field. The helpers dealFormula, projectionToDimension and getSumInAllGroup
 * produce both the flag and the dimension, and the frame's dialect steers several of their
 * choices.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.operator.addcolumn.ETLAddColumnVisitor;
import com.solberix.api.operator.common.TimeDiffType;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.direct.update.DirectFormulaUpdater;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.operator.ETLAddColumnOperator;
import com.solberix.impl.operator.addcolumn.AddConditionTagColumnInfo;
import com.solberix.impl.operator.addcolumn.AddCustomGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.AddNewTimeDiffColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.CurrentTimeDiffColumnInfo;
import com.solberix.impl.operator.addcolumn.ExpressionColumnInfo;
import com.solberix.impl.operator.addcolumn.RankInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.RankInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.SumInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.SumInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.TimeColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnByCharNumColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnBySeparatorColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitRowBySeparatorColumnInfo;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.handler.helper.ConditionConverter;
import com.solberix.selector.etl.handler.helper.CumulativeHelper;
import com.solberix.selector.etl.handler.helper.FormulaHelper;
import com.solberix.selector.etl.handler.helper.GetTimeHelper;
import com.solberix.selector.etl.handler.helper.TimeDiffHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.formula.FormulaParserFactory;
import com.solberix.selector.helper.formula.RollOutFormulaDimensionParser;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.MapBuilder;
import com.solberix.utils.StringEscapeUtils;
import com.solberix.utils.StringUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static com.solberix.utils.CollectionUtils.list;

public class ETLAddColumnRouteVisitor implements ETLAddColumnVisitor<QueryFrame> {
    /**
     * Not final because visitCurrentTimeDiff replaces it before delegating. The lambdas read this
     * field when addSelect applies them, not when they are created, so they see the replacement.
     */
    private ETLAddColumnOperator operator;
    /**
     * Target of every addSelect call and the source of the dialect that the helpers and dialect
     * checks use.
     */
    private final QueryFrame queryFrame;

    public ETLAddColumnRouteVisitor(ETLAddColumnOperator operator, QueryFrame queryFrame) {
        this.operator = operator;
        this.queryFrame = queryFrame;
    }


    /**
     * The flag from dealFormula passes through unchanged: true when any formula parameter resolves
     * to a computed column, false otherwise.
     */
    @Override
    public QueryFrame visitAddExpression() {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            ExpressionColumnInfo columnInfo = (ExpressionColumnInfo) operator.getColumnInfo();
            final Pair<Boolean, Dimension> pair = dealFormula(columnInfo.getFormula(), columnInfo.getKeyMap(), operator.getAddColType(), operator.getAddColName(), schema, queryFrame.getDialect());
            return new Pair<>(pair.getFirst(), list(pair.getSecond()));
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    /**
     * Resolves the time field by name and lets GetTimeHelper build the derived time dimension. The
     * flag is always false because defaultAddQueryFrame supplies it.
     */
    @Override
    public QueryFrame visitTime() {
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            final TimeColumnInfo columnInfo = (TimeColumnInfo) operator.getColumnInfo();
            final Dimension basicDimension = schema.getColumnByName(columnInfo.getTimeField());
            Dimension dimension = GetTimeHelper.getTime(basicDimension, columnInfo, operator.getAddColType(), operator.getAddColName(), queryFrame.getDialect());
            return list(dimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    /**
     * Rewrites the old current-time-diff info into the general time-diff form, using "SYSTEM_TIME"
     * as the first field and NORMAL_SYSTEM as the diff type, while keeping the same time field and
     * interval. The visitor keeps the rebuilt operator afterwards, so any later visit on this
     * instance sees the rewritten column info.
     */
    @Override
    @Deprecated
    public QueryFrame visitCurrentTimeDiff() {
        CurrentTimeDiffColumnInfo columnInfo = (CurrentTimeDiffColumnInfo) operator.getColumnInfo();
        AddNewTimeDiffColumnInfo addNewTimeDiffColumnInfo = new AddNewTimeDiffColumnInfo("SYSTEM_TIME", columnInfo.getTimeField(), TimeDiffType.NORMAL_SYSTEM, columnInfo.getInterval());
        this.operator = new ETLAddColumnOperator(operator.getName(), operator.getAddColName(), operator.getAddColType(), addNewTimeDiffColumnInfo);
        return visitTimeDiff();
    }

    @Override
    public QueryFrame visitTimeDiff() {
        // The cast runs eagerly at visit time, so a mismatched column-info type fails here rather
        // than inside addSelect. Name and type are still read from the operator when the function
        // is applied.
        final AddNewTimeDiffColumnInfo columnInfo = (AddNewTimeDiffColumnInfo) operator.getColumnInfo();
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            Dimension dimension = TimeDiffHelper.getTimeDiffDimension(columnInfo, schema, operator.getAddColType(), operator.getAddColName(), queryFrame.getDialect());
            return list(dimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    @Override
    public QueryFrame visitCustomGroup() {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            final AddCustomGroupColumnInfo columnInfo = (AddCustomGroupColumnInfo) operator.getColumnInfo();
            final Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            CustomGroupColumn customGroupColumn = columnInfo.getCustomGroupColumn();
            if (DirectDialectUtils.isSpiderSparkDialect(queryFrame.getDialect())) {
                List<CustomGroup> newGroups = customGroupColumn.getCustomGroups().stream().map(customGroup -> {
                    // 对于SPIDER/SPARK，成员中有空字符时分组也需要包含null
                    if (customGroup instanceof CustomStringGroup) {
                        CustomStringGroup customStringGroup = (CustomStringGroup) customGroup;
                        if (Arrays.stream(customStringGroup.getMembers())
                                .anyMatch(StringUtils::isEmpty) && !customStringGroup.isContainNull()) {
                            return new CustomStringGroup(customGroup.getGroupName(), customStringGroup.getMembers(), true);
                        }
                    }
                    return customGroup;
                }).collect(Collectors.toList());
                // Rebuilds the group column with the original "others" setting and name, so only
                // the list of groups differs from the input.
                customGroupColumn = CustomGroupColumn.create(newGroups, customGroupColumn.isUserOthers(), customGroupColumn.getOtherName());
            }
            // For a computed source column, the case-when is built over a field reference to the
            // column's alias and type, and the flag is set. For a plain field or constant, the
            // column dimension is used directly and the flag stays false.
            if (!isSimpleDimension(dimension)) {
                return new Pair<>(true, list(BaseDimensions.caseWhen(BaseDimensions.field(dimension.getAlias(), dimension.getType()), customGroupColumn, operator.getAddColType(), operator.getAddColName())));
            }
            final CaseWhenDimension caseWhenDimension = BaseDimensions.caseWhen(dimension, customGroupColumn, operator.getAddColType(), operator.getAddColName());
            return new Pair<>(false, list(caseWhenDimension));
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    @Override
    public QueryFrame visitRankInAll() {
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            final RankInAllColumnInfo columnInfo = (RankInAllColumnInfo) operator.getColumnInfo();
            final Dimension dimension = schema.getColumnByName(columnInfo.getField());
            // An empty partition list ranks across every row. The single order entry comes from
            // the configured order type applied to the ranked field.
            final RankDimension rankDimension = new RankDimension(operator.getAddColType(),
                    operator.getAddColName(),
                    new ArrayList<>(),
                    list(fromOrderType(columnInfo.getOrderType(), dimension)));
            return list(rankDimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    @Override
    public QueryFrame visitRankInGroup() {
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            final RankInGroupColumnInfo columnInfo = (RankInGroupColumnInfo) operator.getColumnInfo();
            final Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            // Group field names are resolved in their listed order, and each becomes one partition
            // dimension of the rank.
            final List<Dimension> partitionDimensions = columnInfo.getGroupFields().stream().map(schema::getColumnByName).collect(Collectors.toList());
            final RankDimension rankDimension = new RankDimension(operator.getAddColType(),
                    operator.getAddColName(),
                    partitionDimensions,
                    list(fromOrderType(columnInfo.getOrderType(), dimension)));
            return list(rankDimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    @Override
    public QueryFrame visitSumInAll() {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            final SumInAllColumnInfo columnInfo = (SumInAllColumnInfo) operator.getColumnInfo();
            final Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            // An empty partition list makes the aggregate cover all rows; visitSumInGroup differs
            // only by passing the resolved group fields.
            return getSumInAllGroup(columnInfo.getFunction(), dimension, Collections.emptyList(), queryFrame.getDialect());
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    @Override
    public QueryFrame visitSumInGroup() {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            final SumInGroupColumnInfo columnInfo = (SumInGroupColumnInfo) operator.getColumnInfo();
            final Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            final List<Dimension> partitionDimensions = columnInfo.getGroupFields().stream().map(schema::getColumnByName).collect(Collectors.toList());
            return getSumInAllGroup(columnInfo.getFunction(), dimension, partitionDimensions, queryFrame.getDialect());
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    @Override
    public QueryFrame visitCumulativeInAll() {
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            final CumulativeInAllColumnInfo columnInfo = (CumulativeInAllColumnInfo) operator.getColumnInfo();
            TotalDimension totalDimension = CumulativeHelper.handleCumulativeInAll(columnInfo, schema, operator.getAddColName(), operator.getAddColType());
            return list(totalDimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    @Override
    public QueryFrame visitCumulativeInGroup() {
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            final CumulativeInGroupColumnInfo columnInfo = (CumulativeInGroupColumnInfo) operator.getColumnInfo();
            TotalDimension totalDimension = CumulativeHelper.handleCumulativeInGroup(columnInfo, schema, operator.getAddColName(), operator.getAddColType());
            return list(totalDimension);
        };
        return defaultAddQueryFrame(howToGetDimensions);
    }

    /**
     * Builds a multi-branch conditional column from the groups in order. Each group's value
     * projection goes through projectionToDimension, and its condition goes through
     * ConditionConverter. needWrap becomes true once any value is computed, or any condition
     * refers to a dimension that is not a plain field or constant.
     */
    @Override
    public QueryFrame visitConditionTag() {
        final Function<Schema, Pair<Boolean, List<Dimension>>> function = schema -> {
            AddConditionTagColumnInfo columnInfo = (AddConditionTagColumnInfo) operator.getColumnInfo();
            List<Pair<com.solberix.selector.api.condition.Condition, Dimension>> options = new ArrayList<>();
            final ConditionConverter converter = new ConditionConverter(schema);
            boolean needWrap = false;
            Pair<Boolean, Dimension> pair;
            for (Pair<DisaggregateProjection, com.solberix.api.criterion.condition.Condition> group : columnInfo.getGroups()) {
                pair = projectionToDimension(group.getFirst(), operator.getAddColType(), schema, queryFrame.getDialect());
                // A group with no condition keeps a null condition, which the check below treats
                // as a catch-all branch.
                final com.solberix.selector.api.condition.Condition condition = group.getSecond() == null ? null : group.getSecond().accept(converter);
                needWrap = needWrap || pair.getFirst() || (condition != null && condition.accept(new ConditionDimensionVisitor()).stream().anyMatch(d -> !isSimpleDimension(d)));
                options.add(new Pair<>(condition, pair.getSecond()));
                // A null condition ends the build at once, so later groups and the "other" option
                // are dropped. For example, groups (A, c1), (B, none), (C, c2) yield only the
                // options (c1, A) and (null, B).
                if (condition == null) {
                    return new Pair<>(needWrap, list(BaseDimensions.condition(options, operator.getAddColType(), operator.getAddColName())));
                }
            }
            // The "other" value is appended last with a null condition. This is reached only when
            // every group had a condition.
            if (columnInfo.isUseOther()) {
                pair = projectionToDimension(columnInfo.getOther(), operator.getAddColType(), schema, queryFrame.getDialect());
                needWrap = needWrap || pair.getFirst();
                options.add(new Pair<>(null, pair.getSecond()));
            }
            return new Pair<>(needWrap, list(BaseDimensions.condition(options, operator.getAddColType(), operator.getAddColName())));
        };
        return queryFrame.addSelect(function);
    }


    /**
     * Dispatches on the concrete split info type; any other SplitColumnInfo type raises
     * UnsupportedOperationException.
     */
    @Override
    public QueryFrame visitSplit() {
        SplitColumnInfo columnInfo = (SplitColumnInfo) operator.getColumnInfo();
        if (columnInfo instanceof SplitRowBySeparatorColumnInfo) {
            return splitRowBySeparator((SplitRowBySeparatorColumnInfo) columnInfo);
        } else if (columnInfo instanceof SplitColumnBySeparatorColumnInfo) {
            return splitColumnBySeparator((SplitColumnBySeparatorColumnInfo) columnInfo);
        } else if (columnInfo instanceof SplitColumnByCharNumColumnInfo) {
            return splitColumnByCharNum((SplitColumnByCharNumColumnInfo) columnInfo);
        } else {
            throw new UnsupportedOperationException("unsupported columnInfo: " + columnInfo);
        }
    }

    /**
     * The flag is set regardless of the source column. The formula splits the field by the
     * separator constant and unnests the pieces, so a single input row can become several output
     * rows.
     */
    public QueryFrame splitRowBySeparator(SplitRowBySeparatorColumnInfo columnInfo) {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            Dimension separator = BaseDimensions.constant(columnInfo.getSeparator(), Type.String);
            Dimension add = BaseDimensions.formula("UNNEST(SPLIT($0$,$1$))",
                    new MapBuilder().add("$0$", dimension).add("$1$", separator).build(), false,
                    operator.getAddColType(), operator.getAddColName());
            return new Pair<>(true, list(add));
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    public QueryFrame splitColumnBySeparator(SplitColumnBySeparatorColumnInfo columnInfo) {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            Dimension separator = BaseDimensions.constant(columnInfo.getSeparator(), Type.String);
            Dimension index = BaseDimensions.constant(columnInfo.getIndex(), Type.Int);
            // Field and separator are bound through the placeholders $0$ and $1$, while the index
            // dimension is joined into the formula text by string concatenation.
            Dimension add = BaseDimensions.formula("SPLITPART($0$,$1$," + index + ")",
                    new MapBuilder().add("$0$", dimension).add("$1$", separator).build(), false,
                    operator.getAddColType(), operator.getAddColName());
            // The flag depends only on whether the split field is a plain field or constant, since
            // the other two inputs are constants.
            return new Pair<>(!isSimpleDimension(dimension), list(add));
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    public QueryFrame splitColumnByCharNum(SplitColumnByCharNumColumnInfo columnInfo) {
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = schema -> {
            Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
            Dimension charNum = BaseDimensions.constant(columnInfo.getCharacterNumber(), Type.Int);
            // MID函数的起始位置从1开始计算，1表示字符串开始的位置。
            Dimension startNum = BaseDimensions.constant((columnInfo.getIndex() - 1) * columnInfo.getCharacterNumber() + 1, Type.Int);
            Dimension add = BaseDimensions.formula("MID($0$,$1$,$2$)",
                    new MapBuilder().add("$0$", dimension).add("$1$", startNum).add("$2$", charNum).build(), false,
                    operator.getAddColType(), operator.getAddColName());
            // As with the separator split, only the source field decides the flag, because start
            // and length are constants.
            return new Pair<>(!isSimpleDimension(dimension), list(add));
        };
        return queryFrame.addSelect(howToGetDimensions);
    }

    /**
     * Adapts a list-only builder to the pair form addSelect expects, always reporting the flag as
     * false.
     */
    private QueryFrame defaultAddQueryFrame(Function<Schema, List<Dimension>> howToGetDimensions) {
        return queryFrame.addSelect(schema -> new Pair<>(false, howToGetDimensions.apply((Schema) schema)));
    }


    /**
     * Resolves each formula parameter name to a schema column and keeps two views of it: a copy of
     * the column dimension, and a field reference by column name and type. The formula is first
     * rewritten by DirectFormulaUpdater using the parameter types, then converted by
     * FormulaHelper.transType toward the target type for the dialect. With an empty keyMap, both
     * maps are empty and the roll-out branch is taken with the flag false.
     */
    private static Pair<Boolean, Dimension> dealFormula(String formula,
                                                        Map<String, String> keyMap,
                                                        Type type, String alias, Schema schema, Dialect dialect) {
        Map<String, Dimension> paras = new HashMap<>(keyMap.size());
        Map<String, Dimension> fieldParas = new HashMap<>(keyMap.size());
        keyMap.forEach((key, colName) -> {
            final Dimension columnByName = schema.getColumnByName(colName);
            paras.put(key, DimensionHelper.deepCopy(columnByName));
            fieldParas.put(key, BaseDimensions.field(colName, columnByName.getType()));
        });
        final Map<String, Type> parasTypeMap = paras.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, p -> p.getValue().getType()));
        formula = FormulaHelper.transType(DirectFormulaUpdater.update(formula, parasTypeMap), parasTypeMap, type, dialect);
        // If any parameter is computed, the formula refers to the columns by name through
        // fieldParas and only the special parser runs, and the flag is set so the computed inputs
        // are referred to as fields.
        if (paras.values().stream().anyMatch(d -> !isSimpleDimension(d))) {
            FormulaDimension formulaDimension = BaseDimensions.formula(formula, fieldParas, false, type, alias);
            final Dimension parse = FormulaParserFactory.getSpecialFormulaDimensionParser(formulaDimension,
                    ExpressionsHelper.getExpression(dialect)).parse();
            parse.setAlias(alias);
            return new Pair<>(true, parse);
        }
        // All parameters are plain here, so the copies are inlined and the formula is rolled out.
        // A result that is still a FormulaDimension then also goes through the special parser.
        FormulaDimension formulaDimension = BaseDimensions.formula(formula, paras, false, type, alias);
        RollOutFormulaDimensionParser rollOutFormulaNodeParser = FormulaParserFactory.getRollOutFormulaDimensionParser(formulaDimension, ExpressionsHelper.getExpression(dialect));
        Dimension parse = rollOutFormulaNodeParser.parse();
        if (parse instanceof FormulaDimension) {
            parse = FormulaParserFactory.getSpecialFormulaDimensionParser((FormulaDimension) parse, ExpressionsHelper.getExpression(dialect)).parse();
        }
        // The alias is reassigned to whatever dimension the parser returned, so the added column
        // keeps the requested name on both paths.
        parse.setAlias(alias);
        return new Pair<>(false, parse);
    }

    /**
     * Maps each supported aggregate one-to-one onto the selector's fixed aggregate; any other
     * constant raises UnsupportedEngineException.
     */
    private FixedAggregateFunction fromFunction(BasicAggregateFunction function) {
        switch (function) {
            case SUM:
                return FixedAggregateFunction.SUM;
            case MAX:
                return FixedAggregateFunction.MAX;
            case MIN:
                return FixedAggregateFunction.MIN;
            case AVG:
                return FixedAggregateFunction.AVG;
            case COUNT:
                return FixedAggregateFunction.COUNT;
            case DISTINCT_COUNT:
                return FixedAggregateFunction.DISTINCT_COUNT;
            case SUM_SQUARE:
                return FixedAggregateFunction.SUM_SQUARE;
            case VARIANCE:
                return FixedAggregateFunction.VARIANCE;
            case MEDIAN:
                return FixedAggregateFunction.MEDIAN;
            case STANDARD_DEVIATION:
                return FixedAggregateFunction.STANDARD_DEVIATION;
            case APPEND:
                return FixedAggregateFunction.APPEND;
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported function: " + function);
        }
    }

    /**
     * Maps ASC, DESC and NO_ORDER onto the selector order type for the given dimension; any other
     * value raises UnsupportedEngineException.
     */
    private Order fromOrderType(OrderType orderType, Dimension dimension) {
        switch (orderType) {
            case ASC:
                return BaseDimRestrictions.orderBy(dimension, com.solberix.selector.api.order.OrderType.ASC);
            case DESC:
                return BaseDimRestrictions.orderBy(dimension, com.solberix.selector.api.order.OrderType.DESC);
            case NO_ORDER:
                return BaseDimRestrictions.orderBy(dimension, com.solberix.selector.api.order.OrderType.NO_ORDER);
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported order type: " + orderType);
        }
    }

    /**
     * Chooses between two forms of a whole-set or per-group aggregate column. When the dialect
     * does not support this function as a window function, it builds a fixed dimension with the
     * flag set. Otherwise it builds an AllValueDimension over the original partition dimensions
     * with the flag false.
     */
    private Pair<Boolean, List<Dimension>> getSumInAllGroup(BasicAggregateFunction function,
                                                            Dimension dimension,
                                                            List<Dimension> partitionDimensions,
                                                            Dialect dialect) {
        Supplier<Pair<Boolean, List<Dimension>>> fixedSupplier = () -> {
            // In the fixed form, both the groups and the aggregated column are referenced as
            // fields by alias and type. An empty partition list gives a fixed aggregate with no
            // groups.
            final List<Dimension> groups = partitionDimensions.stream().map(d -> BaseDimensions.field(d.getAlias(), d.getType())).collect(Collectors.toList());
            // The fixed dimension takes DefineType.DEF and the add-column name; the add-column
            // type is not passed here.
            return new Pair<>(true, list(BaseDimensions.fixed(groups,
                    new AggDimension(BaseDimensions.field(dimension.getAlias(), dimension.getType()), fromFunction(function)),
                    DefineType.DEF, operator.getAddColName())));
        };
        boolean useFixed = !WindowFunctionHelper.windowFunctionSupportedByDialect(dialect, function);
        if (useFixed) {
            return fixedSupplier.get();
        }
        Dimension newDimension = dimension;
        // SPIDER/SPARK 使用SQL更新时，count(列) 改为 count(常量)
        if (DirectDialectUtils.isSpiderSparkDialect(dialect) && function == BasicAggregateFunction.COUNT
                && SystemConfigManager.getSystemConfig().getUpdateUseSql()) {
            newDimension = BaseDimensions.constant(1, Type.Int);
        }
        return new Pair<>(false, list(new AllValueDimension(operator.getAddColType(),
                operator.getAddColName(),
                partitionDimensions,
                newDimension,
                fromFunction(function))));
    }

    /**
     * Only FieldDimension and ConstantDimension count as simple. Any other dimension, such as a
     * formula or case-when, is treated as computed by every caller that sets the flag.
     */
    private static boolean isSimpleDimension(Dimension dimension) {
        return dimension instanceof FieldDimension || dimension instanceof ConstantDimension;
    }

    /**
     * Turns a condition-tag value into a dimension plus flag. A formula projection is handled like
     * an added expression, but with the projection's own alias.
     */
    private static Pair<Boolean, Dimension> projectionToDimension(DisaggregateProjection disaggregateProjection,
                                                                  Type toType, Schema schema, Dialect dialect) {
        if (disaggregateProjection instanceof DisaggregateFormulaProjection) {
            DisaggregateFormulaProjection formulaProjection = (DisaggregateFormulaProjection) disaggregateProjection;
            // Each formula parameter is cast to FieldProjection to take its field name, so a
            // parameter of another projection type throws ClassCastException here.
            Map<String, String> keyMap = formulaProjection.getParas().entrySet()
                    .stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            entry -> ((FieldProjection) entry.getValue()).getFieldName()));
            return dealFormula(formulaProjection.getFormula(), keyMap, toType, formulaProjection.getAlias(), schema, dialect);
        } else if (disaggregateProjection instanceof ConstantProjection) {
            ConstantProjection constantProjection = (ConstantProjection) disaggregateProjection;
            // 常量值转义引号和反斜杠后作为字符串放入公式
            String formula = FormulaHelper.addCastFunction('"' + StringEscapeUtils.escapeQuatationAndBackSlash((String) constantProjection.getValue()) + '"', constantProjection.getType(), toType, dialect);
            return new Pair<>(false, BaseDimensions.formula(formula, Collections.emptyMap(), false, toType));
        } else {
            // Projections that are neither formulas nor constants are rejected with
            // IllegalArgumentException.
            throw new IllegalArgumentException("[DIRECT-ETL] unsupported projection: " + disaggregateProjection);
        }
    }
}
