/*
 * Translates projection trees (fields, constants, date and basic functions, formulas, aggregates,
 * window and case-when projections) into row expressions and aggregate calls on one shared
 * RelationBuilder, returning each as a PolarsExpNode with the name it is exposed under. convert
 * first asks the projection cache for an earlier result and otherwise dispatches through the
 * visitor methods. Each visit converts its inner projections through convertInner, builds its own
 * expression, picks a name that does not clash with the builder's top names, and records that name
 * in the cache. Filtered aggregates may carry their condition as a wrapped push-down filter. The
 * builder, context, cache and alias flag are mutable state shared by the nested calls.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionBuilder;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.parser.api.TableParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.ExpKind;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.helper.ConditionTagHelper;
import com.solberix.adapt.parser.impl.converter.select.helper.ETLCustomGroupHelper;
import com.solberix.adapt.parser.impl.converter.select.helper.WindowFunctionHelper;
import com.solberix.adapt.parser.impl.converter.where.WhereConverter;
import com.solberix.adapt.parser.impl.converter.where.condition.ConditionUpdater;
import com.solberix.adapt.parser.impl.utils.FieldTypeCastHelper;
import com.solberix.adapt.parser.impl.utils.FunctionToPolars;
import com.solberix.adapt.parser.impl.utils.PolarsHelper;
import com.solberix.adapt.utils.AuthConditionHelper;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.expression.impl.polars.Convertors;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.selector.etl.handler.helper.DefaultFalseConditionVisitor;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SimpleExpConverter implements ExtendProjectionVisitor<PolarsExpNode>, ExpConverter {
    /**
     * Target of every expression, aggregate call and projection made here; visits may also add
     * projections to it or restart it with a new scan.
     */
    RelationBuilder builder;
    ParserContext parserContext;
    /**
     * Swapped for a wrapping ProjectionSearchCache during each nested conversion and put back
     * afterwards, so inner results go to the wrapper.
     */
    private IProjectionCache projectionCache;
    /**
     * Set by every convert call; read by the field and disaggregate-formula visits to decide
     * whether the projection's own alias is used.
     */
    private boolean aliasVisible;
    private static final String formulaPrefix = "xiwangbuyaochongfu";
    /**
     * Maps a filtered aggregate projection to the name of a field that already holds its argument;
     * read by parseExpression.
     */
    private Map<Projection, String> aggMapExpName;
    /**
     * Name given to the custom scalar function that wraps a pushed-down aggregate filter.
     */
    private static final String _additionCondition = "__addition";


    /**
     * Package-private; the caller supplies the builder, context and cache that all conversions
     * share.
     */
    SimpleExpConverter(RelationBuilder builder, ParserContext parserContext, IProjectionCache projectionCache) {
        this.projectionCache = projectionCache;
        this.parserContext = parserContext;
        this.builder = builder;

    }

    /**
     * Must be set before parseExpression runs on an aggregate that has a condition, because that
     * lookup reads this map without a null check.
     */
    public void setAggMapExpName(Map<Projection, String> aggMapExpName) {
        this.aggMapExpName = aggMapExpName;
    }

    @Override
    public PolarsExpNode convert(Projection projection, boolean aliasVisible) {
        this.aliasVisible = aliasVisible;
        Optional<PolarsExpNode> expressionOptional = projectionCache.lookUpExp(builder, projection);

        return expressionOptional.orElseGet(() -> projection.accept(this));
    }


    @Override
    public PolarsExpNode visit(WindowProjection windowProjection) {
        // The chosen parser writes the window computation into the builder and returns the name of
        // the field holding it; the result is a reference to that field.
        TableParser<RelationBuilder, ParserContext, String> parser = windowParserSelector(windowProjection);
        String alias = parser.parse(builder, parserContext);
        updateProjectionCache(windowProjection, alias);
        return PolarsExpNode.createWindow(builder.field(alias), alias);
    }

    /**
     * Picks PolarsWindowBIParser for a default frame that is not a special rank, or for a running
     * sum; every other window goes to PolarsWindowParser.
     */
    private TableParser windowParserSelector(WindowProjection windowProjection) {
        if (useOldWindowParser(windowProjection)) {
            return new PolarsWindowBIParser(windowProjection);
        }
        return new PolarsWindowParser(windowProjection);
    }

    private boolean useOldWindowParser(WindowProjection windowProjection) {
        return (WindowFunctionHelper.isDefaultFrame(windowProjection.getFrame()) && !WindowFunctionHelper.isSpecialRank(windowProjection)) || isCumulativeFunction(windowProjection);
    }

    /**
     * True only for a frame that starts at unbounded preceding and ends at the current row, with a
     * sum or cumulate function; a null frame gives false.
     */
    private boolean isCumulativeFunction(WindowProjection windowProjection) {
        WindowFunction function = windowProjection.getFunction();
        Frame frame = windowProjection.getFrame();
        if (frame == null) {
            return false;
        }
        boolean unboundedProcedingStart = WindowFunctionHelper.isFrameStartWithUnboundedProceding(frame);
        boolean currentRowEnd = WindowFunctionHelper.isFrameEndWithCurrent(frame);
        boolean isSum = WindowFunctionHelper.isSumOrCumulateFunction(function);
        return unboundedProcedingStart && currentRowEnd && isSum;
    }

    @Override
    public PolarsExpNode visit(DateFunctionProjection dateFunctionProjection) {
        Projection inner = dateFunctionProjection.getProjection();
        // The inner projection is converted with aliases hidden, so its own alias is not applied
        // here.
        PolarsExpNode innerPolarsExp = convertInner(inner);
        String nullSafeAlias = parserContext.nullSafeAlias(dateFunctionProjection.getAlias());
        // The inner expression and its name are both passed to the date-function mapping; alias
        // may then swap the name for a generated one if it clashes with a top name.
        Pair<RowExpression, String> pair = alias(FunctionToPolars.dateFunctionToPolars(builder, dateFunctionProjection.getFunction(),
                innerPolarsExp.getExpression(), innerPolarsExp.getAlias()), nullSafeAlias);
        RowExpression exp = pair.getFirst();
        nullSafeAlias = pair.getSecond();
        updateProjectionCache(dateFunctionProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }

    @Override
    public PolarsExpNode visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        DisaggregateProjection inner = aggregateBasicFunctionProjection.getProjection();
        // Inner argument is converted first; its expression becomes the aggregate's argument.
        PolarsExpNode polarsExpNode = convertInner(inner);
        String nullSafeAlias = parserContext.nullSafeAlias(aggregateBasicFunctionProjection.getAlias());
        AggregateFunction aggregateFunction = FunctionToPolars.aggFunctionToPolars(aggregateBasicFunctionProjection.getFunction());
        // Chooses null handling before the call is built; a filter condition, if any, goes to
        // createAggregateCall.
        boolean ignoreNulls = parseIgnoreNulls(aggregateFunction, aggregateBasicFunctionProjection);
        // Filter push-down is only considered when the argument is a plain field.
        AggregateCall aggregateCall = createAggregateCall(aggregateFunction, ignoreNulls, nullSafeAlias, polarsExpNode.getExpression(), aggregateBasicFunctionProjection.getCondition(),supportGroupFilterPushDown(inner));
        updateProjectionCache(aggregateBasicFunctionProjection, nullSafeAlias);
        return PolarsExpNode.createAgg(aggregateCall, nullSafeAlias);
    }

    private boolean supportGroupFilterPushDown(DisaggregateProjection inner) {
        if(inner instanceof FieldProjection){
            return true;
        }
        return false;
    }

    /**
     * With a condition, the argument is read from the field named in aggMapExpName; without one,
     * the converted inner expression is used as is.
     */
    private RowExpression parseExpression(AggregateBasicFunctionProjection aggregateBasicFunctionProjection, PolarsExpNode polarsExpNode) {
        Condition condition = aggregateBasicFunctionProjection.getCondition();
        if (condition != null) {
            String ifsExpName = aggMapExpName.get(aggregateBasicFunctionProjection);
            return builder.field(ifsExpName);
        }
        return polarsExpNode.getExpression();
    }

    /**
     * Distinct-values aggregation never ignores nulls. Otherwise nulls are ignored by default,
     * except for AGGREGATE_FIRST, and an "ignore_nulls" entry in the parameter map overrides
     * either default; a non-Boolean entry throws ClassCastException and a null entry throws
     * NullPointerException on unboxing.
     */
    private boolean parseIgnoreNulls(AggregateFunction aggregateFunction, AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        if (isDistinctValues(aggregateFunction)) {
            return false;
        }
        boolean ignoreNulls = !aggregateFunction.equals(Operators.AGGREGATE_FIRST);
        Map<String, Object> paraMap = aggregateBasicFunctionProjection.getParaMap();
        if (paraMap.containsKey("ignore_nulls")) {
            ignoreNulls = (boolean) paraMap.get("ignore_nulls");
        }
        return ignoreNulls;
    }

    private boolean isDistinctValues(AggregateFunction aggregateFunction) {
        return aggregateFunction.equals(Operators.AGGREGATE_DISTINCT_VALUES);
    }

    /**
     * The condition is converted twice: into a row expression by WhereConverter, and into a
     * condition whose field names are rewritten through the context's relation alias map, which
     * push-down needs. With no condition both stay null and the aggregate is built unfiltered.
     */
    private AggregateCall createAggregateCall(AggregateFunction aggregateFunction, boolean ignoreNulls, String nullSafeAlias,
                                              RowExpression arg, Condition condition,boolean supportFilterPushDown ) {
        WhereConverter whereConverter = new WhereConverter(parserContext, builder);
        RowExpression conditionExp = condition != null ? condition.accept(whereConverter) : null;
        Condition updateCondition = condition != null ? new ConditionUpdater(parserContext.getRelationFieldAliasNameMap()).updateConditionProjectionName(condition) : null;
        boolean supportPushDown = checkPushDown(condition, supportFilterPushDown, updateCondition);
        if (supportPushDown) {
            return handlePushDown(arg, ignoreNulls, nullSafeAlias, updateCondition, conditionExp, aggregateFunction);
        } else {
            return handleNoPushDown(arg, ignoreNulls, nullSafeAlias, conditionExp, aggregateFunction);
        }
    }

    /**
     * String distinct append always gets an ascending, nulls-first ordering on its argument; with
     * a filter it is built through AggregateCall.create, otherwise through createOrder. Other
     * functions go through the builder, with or without the filter, and carry the chosen null
     * handling.
     */
    private AggregateCall handleNoPushDown(RowExpression arg, boolean ignoreNulls, String nullSafeAlias,
                                           RowExpression conditionExp, AggregateFunction aggregateFunction) {
        if (aggregateFunction == Operators.AGGREGATE_STRING_DISTINCT_APPEND) {
            return conditionExp != null ? AggregateCall.create(nullSafeAlias, aggregateFunction, ImmutableList.of(arg),
                    Optional.of(conditionExp),
                    ImmutableList.of(new RowExpressionBuilder().makeCall(Operators.ASC_NULL_FIRST, ImmutableList.of(arg))),
                    false, false, false, AggregatePeriod.NONE)
                    : AggregateCall.createOrder(nullSafeAlias,
                    aggregateFunction, arg, AggregatePeriod.NONE, ImmutableList.of(new RowExpressionBuilder().makeCall(Operators.ASC_NULL_FIRST, ImmutableList.of(arg))));
        }
        return conditionExp != null ? builder.aggregateCall(aggregateFunction, arg, conditionExp, nullSafeAlias)
                .withIgnoreNulls(ignoreNulls) : builder.aggregateCall(aggregateFunction, arg, nullSafeAlias).withIgnoreNulls(ignoreNulls);
    }

    /**
     * Same shapes as handleNoPushDown, except that the filter is wrapped in the custom scalar
     * function named by _additionCondition. It takes three arguments: a string literal, the
     * converted condition, and a literal of the filter properties from the rewritten condition.
     * The get() call is reached only after checkPushDown has confirmed those properties are
     * present.
     */
    private AggregateCall handlePushDown(RowExpression arg, boolean ignoreNulls, String nullSafeAlias,
                                         Condition updateCondition, RowExpression conditionExp,
                                         AggregateFunction aggregateFunction) {
        if (aggregateFunction == Operators.AGGREGATE_STRING_DISTINCT_APPEND) {
            return conditionExp != null ? AggregateCall.create(nullSafeAlias, aggregateFunction, ImmutableList.of(arg),
                    Optional.of(Column.otherFunc(Operators.createCustomScalarFunction(_additionCondition),
                            new Column(builder.literal("spider_filter")),
                            new Column(conditionExp),
                            new Column(builder.literal(AuthConditionHelper.filterProperties(updateCondition).get())))
                            .expr()),
                    ImmutableList.of(new RowExpressionBuilder().makeCall(Operators.ASC_NULL_FIRST, ImmutableList.of(arg))), false, false, false,
                    AggregatePeriod.NONE) :
                    AggregateCall.createOrder(nullSafeAlias, aggregateFunction, arg, AggregatePeriod.NONE, ImmutableList.of(new RowExpressionBuilder().makeCall(Operators.ASC_NULL_FIRST, ImmutableList.of(arg))));
        }
        return conditionExp != null ? builder.aggregateCall(aggregateFunction, arg,
                Column.otherFunc(Operators.createCustomScalarFunction(_additionCondition),
                        new Column(builder.literal("spider_filter")),
                        new Column(conditionExp),
                        new Column(builder.literal(AuthConditionHelper.filterProperties(updateCondition).get())))
                        .expr(), nullSafeAlias)
                .withIgnoreNulls(ignoreNulls) : builder.aggregateCall(aggregateFunction, arg, nullSafeAlias)
                .withIgnoreNulls(ignoreNulls);
    }

    /**
     * Push-down needs all four: table-auth push-down enabled in the context with a plain-field
     * argument, the POLARS_STORAGE setting false, filter properties derivable from the rewritten
     * condition, and no formula projection in the condition.
     */
    private boolean checkPushDown(Condition condition, boolean supportFilterPushDown, Condition updateCondition) {
        boolean pushTableAuth = parserContext.isPushTableAuth()&&supportFilterPushDown;
        boolean isSpiderStorage = !ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE);
        boolean conditionSupportPushDown = conditionSupportPushDown(updateCondition);
        boolean containsFormulaCondition = isConditionContainsFormula(condition);
        return !containsFormulaCondition&&pushTableAuth && isSpiderStorage && conditionSupportPushDown;
    }

    /**
     * Walks combined conditions recursively and returns true as soon as any part matches. A
     * comparison matches only when its own projection is a disaggregate formula; projections
     * nested inside it are not searched.
     */
    private Boolean isConditionContainsFormula(Condition condition) {
        if (condition == null) {
            return false;
        }
        return condition.accept(new DefaultFalseConditionVisitor() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                for (Condition condition : combinedCondition.getConditions()) {
                    if (condition.accept(this)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Boolean visit(CompareCondition compareCondition) {
                return compareCondition.getProjection().accept(new DefaultFalseProjectionVisitor() {
                    @Override
                    public Boolean visit(DisaggregateFormulaProjection projection) {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Push-down is possible only when AuthConditionHelper can extract filter properties from the
     * rewritten condition.
     */
    private boolean conditionSupportPushDown(Condition updateCondition) {
        return AuthConditionHelper.filterProperties(updateCondition).isPresent();
    }

    @Override
    public PolarsExpNode visit(AggregateFormulaProjection aggregateFormulaProjection) {
        String formula = aggregateFormulaProjection.getFormula();
        Map<String, AggregateProjection> paras = aggregateFormulaProjection.getParas();
        // A formula whose parameters form a grouping-ID calculation becomes a single grouping-ID
        // aggregate instead of a formula.
        if (PolarsHelper.isCalculateGroupingID(paras.values())) {
            return getGroupingIDCol(paras, aggregateFormulaProjection);
        }
        Map<String, String> polarsFormulaParas = new HashMap<>();

        // Each parameter is converted, and the formula refers to it by the name it received, keyed
        // by the parameter name in the formula.
        paras.forEach((key, paraProjection) -> {
            String s = polarsFormulaParas.put(key, convertInner(paraProjection).getAlias());
        });
        DataType targetType = BlockMetaHelper.convert(aggregateFormulaProjection.getType());
        String nullSafeAlias = parserContext.nullSafeAlias(aggregateFormulaProjection.getAlias());
        // Null is passed as the source type, so the cast works only from the target type.
        RowExpression castExpression = FieldTypeCastHelper.cast(null, builder.formula(formula, polarsFormulaParas), targetType, builder);
        Pair<RowExpression, String> pair = alias(castExpression, nullSafeAlias);
        RowExpression exp = pair.getFirst();
        nullSafeAlias = pair.getSecond();
        updateProjectionCache(aggregateFormulaProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }

    /**
     * Requires every parameter value to be an AggregateBasicFunctionProjection, or the cast throws
     * ClassCastException; the inner projections of those aggregates become the grouping-ID
     * arguments.
     */
    private PolarsExpNode getGroupingIDCol(Map<String, AggregateProjection> paras, AggregateFormulaProjection aggregateFormulaProjection) {
        List<RowExpression> groupingProjection = new ArrayList<>();
        String[] keys = Arrays.stream(paras.keySet().toArray()).map(Object::toString).toArray(String[]::new);
        // Keys are ordered by their numeric part, not as text: "p10" and "p2" become 10 and 2, so
        // "p2" comes first, whereas a string sort would put "p10" first.
        Arrays.sort(keys, Comparator.comparingInt(this::extractNumber));
        for (Object key : keys) {
            AggregateProjection value = paras.get(key);
            groupingProjection.add(convertInner(((AggregateBasicFunctionProjection) value).getProjection()).getExpression());
        }
        AggregateFunction aggregateFunction = Operators.AGGREGATE_GROUPING_ID;
        String nullSafeAlias = parserContext.nullSafeAlias(aggregateFormulaProjection.getAlias());
        AggregateCall aggregateCall = builder.aggregateCall(aggregateFunction, groupingProjection, nullSafeAlias);
        updateProjectionCache(aggregateFormulaProjection, nullSafeAlias);
        return PolarsExpNode.createAgg(aggregateCall, nullSafeAlias);
    }

    /**
     * Drops every non-digit and parses the rest, so "a1b2" gives 12; a key with no digits leaves
     * an empty string and Integer.parseInt throws NumberFormatException.
     */
    private int extractNumber(String str) {
        String num = str.replaceAll("[^0-9]", "");
        return Integer.parseInt(num);
    }

    @Override
    public PolarsExpNode visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        DisaggregateProjection inner = disaggregateBasicFunctionProjection.getProjection();
        // Converted like the date-function visit, including the same dateFunctionToPolars mapping
        // of the function.
        PolarsExpNode innerPolarsExp = convertInner(inner);
        String nullSafeAlias = parserContext.nullSafeAlias(disaggregateBasicFunctionProjection.getAlias());
        Pair<RowExpression, String> pair = alias(FunctionToPolars.dateFunctionToPolars(builder, disaggregateBasicFunctionProjection.getFunction(),
                innerPolarsExp.getExpression(), innerPolarsExp.getAlias()), nullSafeAlias);
        RowExpression exp = pair.getFirst();
        nullSafeAlias = pair.getSecond();
        updateProjectionCache(disaggregateBasicFunctionProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }


    @Override
    public PolarsExpNode visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
        // When aliases are hidden for this conversion, null is passed, so the context provides the
        // name rather than the projection's alias.
        String nullSafeAlias = parserContext.nullSafeAlias(aliasVisible ? disaggregateFormulaProjection.getAlias() : null);
        DataType targetType = BlockMetaHelper.convert(disaggregateFormulaProjection.getType());
        FormulaMatchers formulaMatchers = new FormulaMatchers();
        // Formulas accepted by FormulaMatchers get their expression from the matcher; all others
        // are built from the formula text.
        if (formulaMatchers.match(disaggregateFormulaProjection.getFormula())) {
            return dealWithUnnest(targetType, nullSafeAlias, paras, disaggregateFormulaProjection,formulaMatchers);
        }
        return dealWithRegulaFormula(targetType, nullSafeAlias, paras, disaggregateFormulaProjection);
    }

    /**
     * Parameters are converted first so their names can be substituted into the formula. The
     * relation built so far is then closed into a node and a new scan over it is started on the
     * same builder.
     */
    private PolarsExpNode dealWithRegulaFormula(DataType targetType, String nullSafeAlias, Map<String, DisaggregateProjection> paras, DisaggregateFormulaProjection disaggregateFormulaProjection) {
        Map<String, String> polarsFormulaParas = new HashMap<>();
        paras.forEach((key, paraProjection) -> {
            String s = polarsFormulaParas.put(key, convertInner(paraProjection).getAlias());
        });
        String formulaName = disaggregateFormulaProjection.getFormula();
        RowExpression formulaExpression = this.builder.formula(formulaName, polarsFormulaParas);
        RelationNode tempNode = this.builder.build();
        this.builder.scan(tempNode);
        // A source type is worked out only for string targets; for other targets it stays null.
        DataType formulaType = getFormulaType(targetType,formulaName,paras);
        return getPolarsExpNode(targetType, formulaType, nullSafeAlias, formulaExpression, disaggregateFormulaProjection);
    }

    /**
     * Same sequence as the regular path, but the expression comes from the matcher, and for a
     * string target the source type is always STRING.
     */
    private PolarsExpNode dealWithUnnest(DataType targetType, String nullSafeAlias, Map<String, DisaggregateProjection> paras, DisaggregateFormulaProjection disaggregateFormulaProjection,SpecialFormulaMatcher formulaMatcher) {
        Map<String, String> polarsFormulaParas = new HashMap<>();
        paras.forEach((key, paraProjection) -> {
            String s = polarsFormulaParas.put(key, convertInner(paraProjection).getAlias());
        });
        RowExpression formulaExpression = formulaMatcher.getRowExpression(this.builder, polarsFormulaParas);
        RelationNode tempNode = this.builder.build();
        this.builder.scan(tempNode);
        DataType formulaType = getUnnestFormulaType(targetType);
        return getPolarsExpNode(targetType, formulaType, nullSafeAlias, formulaExpression, disaggregateFormulaProjection);
    }
    /**
     * STRING for a string target, otherwise null, which leaves the cast to work from the target
     * type alone.
     */
    public DataType getUnnestFormulaType(DataType targetType){
        if (targetType.isString()){
            return DataTypes.STRING;
        }
        return null;
    }
    /**
     * Shared tail of both formula paths: cast to the target type, resolve a non-clashing name,
     * record it in the cache.
     */
    private PolarsExpNode getPolarsExpNode(DataType targetType, DataType formulaType, String nullSafeAlias, RowExpression formulaExpression, DisaggregateFormulaProjection disaggregateFormulaProjection) {
        RowExpression castExpresion = FieldTypeCastHelper.cast(formulaType, formulaExpression, targetType, builder);
        Pair<RowExpression, String> pair = alias(castExpresion, nullSafeAlias);
        RowExpression exp = pair.getFirst();
        nullSafeAlias = pair.getSecond();
        updateProjectionCache(disaggregateFormulaProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }

    /**
     * Rewrites the formula into the library's syntax, types each variable from its parameter's
     * converted type, parses and translates the formula, and returns the type of the result.
     * Variables are looked up by name, so every name used in the formula needs a matching
     * parameter entry.
     */
    private DataType getFormulaType(DataType targetType, String formulaName, Map<String, DisaggregateProjection> paras) {
        if (targetType.isString()){
            String polarsFormula = Convertors.biToPolarsFormula(formulaName);
            LinkedHashMap<String, VariableReferenceExpression> variableMap = new LinkedHashMap<>();
            paras.forEach((k, v) -> variableMap.put(k, new VariableReferenceExpression(k, Convertors.biToPolars(v.getType()))));
            AstExpression ast = FormulaUtils.parse(polarsFormula);
            com.lorbenex.polars.formula.compiler.expression.RowExpression rowExpression = new AstNodeToRowExpressionTranslator(ast, variableMap::get).translate();
            return rowExpression.getType();
        }
        return null;
    }

    @Override
    public PolarsExpNode visit(FieldProjection fieldProjection) {
        String nullSafeAlias = parserContext.nullSafeAlias(fieldProjection.getAlias());
        RowExpression exp;
        // A projection without a field name becomes a null field under the context-provided name.
        if (fieldProjection.getFieldName() == null) {
            exp = builder.createNullField(nullSafeAlias);
        } else {
            String alias = null;
            // The projection's alias is applied only when the caller asked for visible aliases;
            // nested conversions never apply it.
            if (aliasVisible) {
                alias = fieldProjection.getAlias();
            }
            Pair<RowExpression, String> pair = alias(fieldProjection.getFieldName(), alias);
            exp = pair.getFirst();
            nullSafeAlias = pair.getSecond();
        }
        updateProjectionCache(fieldProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }

    @Override
    public PolarsExpNode visit(ConstantProjection constantProjection) {
        String nullSafeAlias = parserContext.nullSafeAlias(constantProjection.getAlias());
        Object value = constantProjection.getValue();
        RowExpression litExp;
        if (value == null) {
            // A null literal is cast to the projection's declared type so that it carries a type;
            // a non-null literal keeps the type of its value.
            litExp = PolarsHelper.castTypes(constantProjection.getType(), builder, builder.literal(constantProjection.getValue()));
        } else {
            litExp = builder.literal(constantProjection.getValue());
        }
        Pair<RowExpression, String> pair = alias(litExp, nullSafeAlias);
        RowExpression exp = pair.getFirst();
        nullSafeAlias = pair.getSecond();
        // Unlike the other visits, a constant is added to the builder's projection right away.
        builder.addProject(exp);
        updateProjectionCache(constantProjection, nullSafeAlias);
        return PolarsExpNode.createRowExp(exp, nullSafeAlias);
    }

    @Override
    public PolarsExpNode visit(CaseWhenProjection caseWhenProjection) {
        String nullSafeAlias = parserContext.nullSafeAlias(caseWhenProjection.getAlias());
        DisaggregateProjection inner = caseWhenProjection.getProjection();
        List<Pair<Condition, DisaggregateProjection>> options = caseWhenProjection.getOptions();
        // With options, the conditions are turned into a tag expression; without them, the inner
        // projection is bucketed by its custom grouping.
        if (options != null) {
            RowExpression conditionTagRowExpression = ConditionTagHelper.getConditionTagExpression(nullSafeAlias, options, parserContext, builder);
            Pair<RowExpression, String> pair = alias(conditionTagRowExpression, nullSafeAlias);
            RowExpression exp = pair.getFirst();
            updateProjectionCache(caseWhenProjection, pair.getSecond());
            return PolarsExpNode.createRowExp(exp, pair.getSecond());
        } else {
            PolarsExpNode polarsExpNode = convertInner(inner);
            // The inner result must be a plain row expression whose name can be referenced; the
            // assert is checked only when assertions are enabled.
            assert polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION;
            String fieldName = polarsExpNode.getAlias();
            // Projects the inner expression when its name is not yet a top name, so the grouping
            // expression can refer to it by that name.
            if (!builder.getTopNames().contains(fieldName)) {
                builder.addProject(polarsExpNode.getExpression());
            }
            // The helper receives a one-entry map from the output name to this projection's custom
            // grouping.
            RowExpression customGroupRowExpression = ETLCustomGroupHelper.getCustomGroupRowExpression(nullSafeAlias, fieldName, new HashMap<String, CustomGroupColumn>() {{
                put(nullSafeAlias, caseWhenProjection.getCaseWhen());
            }}, builder);
            Pair<RowExpression, String> pair = alias(customGroupRowExpression, nullSafeAlias);
            RowExpression exp = pair.getFirst();
            updateProjectionCache(caseWhenProjection, pair.getSecond());
            return PolarsExpNode.createRowExp(exp, pair.getSecond());
        }
    }

    /**
     * Converts a nested projection with aliases hidden and a ProjectionSearchCache wrapped around
     * the current cache, then puts back both the previous cache and the alias flag, because
     * convert overwrote the flag for the nested call.
     */
    private PolarsExpNode convertInner(Projection projection) {
        IProjectionCache tmpProjectionCache = this.projectionCache;
        boolean tmpVisible = this.aliasVisible;

        this.projectionCache = new ProjectionSearchCache(this.projectionCache);
        PolarsExpNode node = this.convert(projection, false);

        this.projectionCache = tmpProjectionCache;
        this.aliasVisible = tmpVisible;
        return node;
    }

    /**
     * Records the name so that a later convert of an equal projection returns from the cache.
     */
    private void updateProjectionCache(Projection projection, String nullSafeAlias) {
        projectionCache.updateProjectMap(projection, nullSafeAlias);
    }

    /**
     * No alias gives a reference named after the field. An alias equal to the field name gives a
     * plain reference under that name. An alias already among the builder's top names is replaced
     * by the name parserContext.nullSafeAlias(null) returns, and the field is then referenced
     * under the alias finally chosen.
     */
    private Pair<RowExpression, String> alias(String original, String alias) {
        if (StringUtils.isEmpty(alias)) {
            return new Pair<RowExpression, String>(builder.field(original), original);
        }
        if (CompareUtils.isEqual(original, alias)) {
            return new Pair<>(builder.field(original), alias);
        }
        List<String> topNames = builder.getTopNames();
        if (CollectionUtils.isNotEmpty(topNames) && topNames.contains(alias)) {
            alias = parserContext.nullSafeAlias(null);
        }
        return new Pair<>(builder.field(original, alias), alias);
    }

    /**
     * A non-empty alias is checked against the top names like the field variant and then applied
     * to the expression; an empty or null alias leaves the expression unaliased and returns the
     * alias unchanged.
     */
    private Pair<RowExpression, String> alias(RowExpression expression, String alias) {
        if (!StringUtils.isEmpty(alias)) {
            List<String> topNames = builder.getTopNames();
            if (CollectionUtils.isNotEmpty(topNames) && topNames.contains(alias)) {
                alias = parserContext.nullSafeAlias(null);
            }
            return new Pair<>(builder.alias(expression, alias), alias);
        }
        return new Pair<>(expression, alias);
    }
}
