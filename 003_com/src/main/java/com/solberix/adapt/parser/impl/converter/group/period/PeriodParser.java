/*
 * Builds period-comparison measures (year-over-year, month-over-month, last-term value, increment
 * and rate) by joining the current relation with a renamed copy of itself, matched on shifted date
 * columns. parse first projects each computed inner measure as a column, then buckets the window
 * projections by grouping key. For each bucket, the built relation becomes a CTE. One scan of it
 * gets an offset date plus shifted columns per date function, the other is re-projected with
 * "Ori"-prefixed names, and a LEFT join lines rows up. Result columns per compute mode are then
 * projected and registered in the context's projection cache. The builder and context fields are
 * set by parse and read by every helper, so the helpers only work after parse has started.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.utils.FunctionToPolars;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.criterion.projection.window.function.period.DimensionDateGroupInfo;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * periodExpressions and periodGroupProjections are never cleared, so each call to parse appends to
 * whatever earlier calls left in them.
 */
public class PeriodParser {
    /**
     * Prefix for the placeholder columns of groups without date grouping; the projection's
     * hashCode is appended, e.g. "null" and 12345 give "null12345".
     */
    private static final String DEFAULTVALUE = "null";
    private final List<WindowProjection> windowProjections;
    /**
     * handleDateGroupInfo reads the i-th entry here as the column for the i-th date grouping slot,
     * so this order must match the list from DimensionDateGroupInfo.
     */
    private final List<Projection> selectProjection;
    private final List<RowExpression> periodExpressions = new ArrayList<>();
    private RelationBuilder builder;
    private ParserContext context;
    /**
     * Projections with the same grouping key share one CTE, one offset date and one self-join.
     */
    private final Map<String, List<WindowProjection>> periodGroupProjections = new HashMap<>();
    private ExpConverter periodExpConverter;
    /**
     * Wraps the context cache so that inner measures projected here can be found again by later
     * conversions.
     */
    private PeriodProjectionCache periodProjectionCache;

    public PeriodParser(List<WindowProjection> windowProjections, List<Projection> selectProjection) {
        this.windowProjections = windowProjections;
        this.selectProjection = selectProjection;
    }

    /**
     * Returns one field reference per window projection, in bucket order, each naming the column
     * that holds its result.
     */
    public List<RowExpression> parse(RelationBuilder builder, ParserContext context) {
        this.builder = builder;
        this.context = context;
        //通过PeriodProjectionCache实现本同期特定视图查找以及缓存
        periodProjectionCache = new PeriodProjectionCache(context.getProjectionCache());
        // The custom converter resolves projections through periodProjectionCache, which asks the
        // context cache first and then the aliases committed here.
        periodExpConverter = ExpConverter.createCustom(builder, context, periodProjectionCache);
        // All inner measures are projected before any bucket is processed, so the relation
        // snapshot taken as the CTE already contains their columns.
        for (WindowProjection projection : windowProjections) {
            //解析作为周期同期指标的内层指标 - 跳过字段指标
            parseInnerProjections(projection);
            //维护一个同周期的同期分组列表map
            periodGroupProjections.computeIfAbsent(ProjectionBuilderHelper.getGroupingKey(projection), k -> new ArrayList<>()).add(projection);
        }
        //构建表达式
        Collection<List<WindowProjection>> periodProjectionsList = periodGroupProjections.values();
        // Buckets run in HashMap order, and each one wraps the builder in a new join, so a later
        // bucket builds on the output of the earlier ones.
        periodProjectionsList.stream().forEach(periodProjections ->
                periodExpressions.addAll(parseGroupPeriodProjections(periodProjections)));
        return periodExpressions;
    }

    /**
     * Field inner measures already exist as columns; computed ones are converted, and they are
     * added only when their alias is not yet a top-level name, so no duplicate column is produced.
     */
    private void parseInnerProjections(WindowProjection projection) {
        PeriodComputeFunction periodComputeFunction = (PeriodComputeFunction) projection.getFunction();
        Projection innerProjection = periodComputeFunction.getProjection();
        //字段指标无需预先计算
        if (innerProjection instanceof FieldProjection) {
            return;
        }
        //这里的内层指标一定是计算指标
        PolarsExpNode inner = periodExpConverter.convert(innerProjection, false);
        if (!this.builder.getTopNames().contains(inner.getAlias())) {
            this.builder.addProject(inner.getExpression());
        }
        // Moves aliases staged through updateProjectMap during this conversion into the lookup
        // map; until then lookUpExp cannot find them.
        periodProjectionCache.commitProjectionMap();
    }

    private String createCTETableName(List<WindowProjection> periodProjections) {
        // The context counter keeps names distinct even when two buckets hash alike, e.g.
        // "oriTable_987_3".
        return "oriTable_" + periodProjections.hashCode() + "_" + context.getIndexCounter().Count();
    }

    private List<RowExpression> parseGroupPeriodProjections(List<WindowProjection> periodProjections) {
        Optional<WindowProjection> projection = (periodProjections).stream().findFirst();
        // The first projection of the bucket supplies the date grouping, time level, compute mode
        // and partition columns for the whole bucket.
        PeriodComputeFunction function = (PeriodComputeFunction) projection.get().getFunction();
        //这里只需要获取组（注意：和同期内层指标同期时间是一一对应, 无需维护多个）
        DimensionDateGroupInfo dateGroupInfo = function.getDateGroupInfo();
        PeriodTimeLevel periodTimeLevel = function.getPeriodTimeLevel();
        ComputeMode computeMode = function.getComputeMode();
        List<Projection> partitionByColNames = projection.get().getPartitionBy();
        //硬拷贝相同周期同期函数的第一个同期指标的同期函数中的分组信息
        List<RowExpression> groupPeriodExpression = new ArrayList<>();
        // Without date grouping no period can be shifted, so no join is built and each projection
        // gets a null column instead.
        if (!dateGroupInfo.hasGroupInfo()) {
            return handleNoGroupInfoProjection(groupPeriodExpression, periodProjections);
        }
        //除了时间维度的其他分组维度信息（partitionBy + groupBy）用于同期匹配
        List<String> otherGroupList = new ArrayList<>();
        //收集时间维度的度量信息用于后续找到最小时间区间
        TimeMeasureCollector collector = new TimeMeasureCollector();
        //记录函数和别名的映射
        Map<BasicDisaggregateFunction, String> usedDateFunctionAliasMap = handleDateGroupInfo(dateGroupInfo, otherGroupList, collector);
        // This snapshot of everything projected so far is the base for both sides of the join.
        RelationNode oriTable = builder.build();
        String cteName = createCTETableName(periodProjections);
        //将原表抽离成CTE
        builder.withAS(cteName, oriTable);
        //原表拷贝2份
        builder.scan(builder.withScan(cteName));
        //创建当期的偏移后的日期列
        String offsetDate = getOffsetDate(usedDateFunctionAliasMap, periodTimeLevel, computeMode, collector, periodProjections);
        //为使用的时间维度创建偏移后的日期列
        Map<BasicDisaggregateFunction, String> usedOffsetDateAlias = createUsedOffsetDateCol(usedDateFunctionAliasMap, offsetDate, periodProjections);
        //重新给原始表的列名加上前缀
        RelationNode oriTableAfterProject = projectWithAlias(cteName, oriTable, periodProjections);
        // The copy's columns all carry the "Ori" prefix, so after the join they cannot collide
        // with the unprefixed columns of the offset side.
        builder.scan(oriTableAfterProject);
        //创建Join的on条件
        List<RowExpression> joinOnConditions = createJoinOnCondition(usedDateFunctionAliasMap, usedOffsetDateAlias, partitionByColNames, otherGroupList, periodProjections);
        // LEFT keeps every current row; when no comparison row matches, the Ori columns are null,
        // and the IF expressions then yield null.
        builder.join(JoinRelType.LEFT, context.getN2nAllow(), joinOnConditions);
        //针对每一个同期指标进行同期计算
        for (WindowProjection windowProjection : periodProjections) {
            // Each projection reads its own compute mode here, while the join above used the mode
            // of the bucket's first projection.
            PeriodComputeFunction periodComputeFunction = (PeriodComputeFunction) windowProjection.getFunction();
            Projection innerProjection = periodComputeFunction.getProjection();
            //当期值算子
            String currentValue = getCurrentValue(innerProjection, periodExpConverter);
            //同期值字段名
            String targetValue = getOriTablePeriodFieldName(currentValue, periodProjections);
            //这里支持多个同期计算模式输出多个值
            String alias = getResultAccordingToComputeMode(currentValue, targetValue, periodComputeFunction.getComputeMode(), windowProjection);
            //注册结果投影到上下文中
            addOuterVisibleProjection(windowProjection, alias);
            groupPeriodExpression.add(builder.field(alias));
        }
        return groupPeriodExpression;
    }

    /**
     * Registers on the context cache rather than periodProjectionCache, so code outside this
     * parser can resolve the window projection to its result column.
     */
    private void addOuterVisibleProjection(WindowProjection windowProjection, String alias) {
        context.getProjectionCache().updateProjectMap(windowProjection, alias);
    }

    private List<RowExpression> handleNoGroupInfoProjection(List<RowExpression> groupPeriodExpression, List<WindowProjection> periodProjections) {
        for (WindowProjection windowProjection : periodProjections) {
            // The projection's hashCode keeps placeholder names distinct within a bucket.
            String defaultValue = PeriodParser.DEFAULTVALUE + windowProjection.hashCode();
            // The null literal is cast to double so the placeholder column has a numeric type.
            this.builder.addProject(builder.alias(builder.cast2Double(builder.literal(null)), defaultValue));
            addOuterVisibleProjection(windowProjection, defaultValue);
            groupPeriodExpression.add(builder.field(defaultValue));
        }
        return groupPeriodExpression;
    }

    /**
     * Field measures use their name without alias. Computed ones are converted again through the
     * converter built on periodProjectionCache, which holds the alias committed in
     * parseInnerProjections.
     */
    private String getCurrentValue(Projection innerProjection, ExpConverter expConverter) {
        if (innerProjection instanceof FieldProjection) {
            ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
            return innerProjection.accept(visitor).getName();
        } else {
            return expConverter.convert(innerProjection, false).getAlias();
        }
    }

    /**
     * VALUE modes copy the target; INCREMENT gives current minus target; RATE gives (current minus
     * target) divided by target. With current 120 and target 100, the increment is 20 and the rate
     * is 0.2; if either value is null, the result is null.
     */
    private String getResultAccordingToComputeMode(String currentValue, String target, ComputeMode computeMode, WindowProjection windowProjection) {
        switch (computeMode) {
            case YOY_VALUE:
            case MOM_VALUE:
            case LAST_TERM_VALUE: {
                String periodValueAlias = getPeriodValueAlias(currentValue, windowProjection);
                builder.addProject(builder.alias(builder.field(target), periodValueAlias));
                return periodValueAlias;
            }
            case YOY_INCREMENT:
            case MOM_INCREMENT: {
                String incrementValueAlias = getIncrementValueAlias(currentValue, windowProjection);
                //(if当期和同期都不为空返回那个, 否则null)
                builder.addProject(builder.alias(builder.call(
                        Operators.IF,
                        builder.call(Operators.AND,
                                builder.call(Operators.IS_NOT_NULL, builder.field(target)),
                                builder.call(Operators.IS_NOT_NULL, builder.field(currentValue))),
                        builder.formula("$0$ - $1$", new HashMap<String, String>() {{
                            // The formula placeholders $0$ and $1$ are replaced by these column
                            // names.
                            put("$0$", currentValue);
                            put("$1$", target);
                        }}),
                        //否则返回null
                        builder.literal(null)
                ), incrementValueAlias));
                return incrementValueAlias;
            }
            case YOY_RATE:
            case MOM_RATE: {
                String incrementRateAlias = getIncrementRateAlias(currentValue, windowProjection);
                //(if 当期和同期都不为空返回那个, 否则null)
                builder.addProject(builder.alias(builder.call(
                        Operators.IF,
                        builder.call(Operators.AND,
                                builder.call(Operators.IS_NOT_NULL, builder.field(target)),
                                builder.call(Operators.IS_NOT_NULL, builder.field(currentValue))),
                        builder.formula("($0$ - $1$) / $1$", new HashMap<String, String>() {{
                            put("$0$", currentValue);
                            put("$1$", target);
                        }}),
                        builder.literal(null)
                ), incrementRateAlias));
                return incrementRateAlias;
            }
            default:
                // Compute modes not listed above are rejected here.
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode=%s", computeMode));
        }
    }

    /**
     * The first loop pairs each date grouping slot with the select column at the same index. A
     * null slot marks a non-date grouping column, which goes to otherGroupList. Because of
     * putIfAbsent, a function that repeats keeps the alias of its first slot.
     */
    private Map<BasicDisaggregateFunction, String> handleDateGroupInfo(DimensionDateGroupInfo dateGroupInfo, List<String> otherGroupList, TimeMeasureCollector collector) {
        List<BasicDisaggregateFunction> dateGroupList = dateGroupInfo.getDateGroupMap();
        //记录下各个日期函数别名
        Map<BasicDisaggregateFunction, String> functionAliasMap = new HashMap<>();
        for (int i = 0; i < dateGroupList.size(); i++) {
            Projection projection = selectProjection.get(i);
            ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
            String alias = projection.accept(visitor).getName();
            functionAliasMap.putIfAbsent(dateGroupList.get(i), alias);
            if (dateGroupList.get(i) == null) {
                otherGroupList.add(alias);
            }
        }
        // The second pass gathers the time levels of each date function and feeds all of them to
        // the collector, duplicates included, for the lowest-level lookup.
        AllPeriodTimeLevelVisitor visitor = new AllPeriodTimeLevelVisitor();
        Map<BasicDisaggregateFunction, List<com.solberix.impl.operator.group.PeriodTimeLevel>> functionPeriodTimeMap = new HashMap<>();
        // Starts empty and is filled by timeMeasureExist while the functions are filtered.
        Set<com.solberix.impl.operator.group.PeriodTimeLevel> timeLevels = new HashSet<>();
        for (int i = 0; i < dateGroupList.size(); i++) {
            BasicDisaggregateFunction function = dateGroupList.get(i);
            //没有时间维度度量则收集的度量就是空list
            List<com.solberix.impl.operator.group.PeriodTimeLevel> periodTimeLevels = gatherPeriodLevels(function, visitor);
            functionPeriodTimeMap.putIfAbsent(function, periodTimeLevels);
            periodTimeLevels.forEach(periodTimeLevel -> collector.addTimeMeasure(periodTimeLevel));
        }
        //按照度量的长度降序排列
        dateGroupList.sort(Comparator.comparing((BasicDisaggregateFunction index) -> functionPeriodTimeMap.get(index).size()).reversed());
        //再次筛选掉重复的时间维度度量
        List<BasicDisaggregateFunction> functions = dateGroupList.stream().filter(function -> timeMeasureExist(functionPeriodTimeMap.get(function), timeLevels)).collect(Collectors.toList());
        Map<BasicDisaggregateFunction, String> usedDateFunctionAliasMap = new HashMap<>();
        //filter and asMap
        functions.forEach(function -> {
            String s = usedDateFunctionAliasMap.put(function, functionAliasMap.get(function));
        });
        return usedDateFunctionAliasMap;
    }

    /**
     * Claims every unseen level into timeLevels as a side effect, and returns true if at least one
     * level was new. AtomicBoolean is used because the lambda cannot assign a local variable.
     */
    private boolean timeMeasureExist(List<com.solberix.impl.operator.group.PeriodTimeLevel> periodTimeLevels, Set<com.solberix.impl.operator.group.PeriodTimeLevel> timeLevels) {
        AtomicBoolean hasMeasure = new AtomicBoolean(false);
        periodTimeLevels.forEach(periodTimeLevel -> {
            if (!timeLevels.contains(periodTimeLevel)) {
                timeLevels.add(periodTimeLevel);
                hasMeasure.set(true);
            }
        });
        return hasMeasure.get();
    }

    private List<com.solberix.impl.operator.group.PeriodTimeLevel> gatherPeriodLevels(BasicDisaggregateFunction function, AllPeriodTimeLevelVisitor visitor) {
        // A null slot is a non-date grouping column and contributes no time levels.
        if (function == null) {
            return new ArrayList<>();
        }
        switch (function) {
            case YEAR:
                return visitor.visitYear();
            case YEAR_OF_DATE:
                return visitor.visitYearOfDate();
            case MONTH:
                return visitor.visitMonth();
            case DATE:
                return visitor.visitDate();
            case DAY:
                return visitor.visitDay();
            case HOUR:
                return visitor.visitHour();
            case MINUTE:
                return visitor.visitMinute();
            case SECOND:
                return visitor.visitSecond();
            case SEASON:
                return visitor.visitSeason();
            case WEEK:
                return visitor.visitWeek();
            case WEEK_COUNT:
                return visitor.visitWeekCount();
            case YEAR_MONTH:
                return visitor.visitYearMonth();
            case DATE_HOUR:
                return visitor.visitDateHour();
            case DATE_HOUR_MINUTE:
                return visitor.visitDateHourMinute();
            case DATE_HOUR_MINUTE_SECOND:
                return visitor.visitDateHourMinuteSecond();
            case TIMESTAMP:
                return visitor.visitTimeStamp();
            case YEAR_SEASON:
                return visitor.visitYearSeason();
            case YEAR_WEEKCOUNT:
                return visitor.visitYearWeekCount();
            case DAY_IN_YEAR:
                return visitor.visitYearDay();
            case MONTH_DAY:
                return visitor.visitMonthDay();
            default:
                return null;
        }
    }

    /**
     * Builds a separate relation over the CTE that renames every original column, e.g. "region"
     * with bucket hash 42 becomes "Ori42region".
     */
    private RelationNode projectWithAlias(String cteName, RelationNode oriTable, List<WindowProjection> periodProjections) {
        List<String> colNames = oriTable.getColNames();
        RelationBuilder oriBuilder = RelationBuilder.create().scan(builder.withScan(cteName));
        List<RowExpression> aliasExpression = new ArrayList<>();
        for (String colName : colNames) {
            String alias = getOriTablePeriodFieldName(colName, periodProjections);
            aliasExpression.add(oriBuilder.field(colName, alias));
        }
        return oriBuilder.project(aliasExpression).build();
    }

    /**
     * Date conditions compare each shifted date column with the Ori copy of that date column.
     * Partition columns use plain equality, so null keys never match. The other grouping columns
     * use IS NOT DISTINCT FROM, so a null key matches a null key.
     */
    private List<RowExpression> createJoinOnCondition(Map<BasicDisaggregateFunction, String> currentDate, Map<BasicDisaggregateFunction, String> offsetDateAlias, List<Projection> partitionBy, List<String> otherGroupList, List<WindowProjection> periodProjections) {
        List<RowExpression> joinOnCondition = new ArrayList<>();
        //左表offsetDate关联右表时间维度的时间别名
        for (Map.Entry<BasicDisaggregateFunction, String> entry : currentDate.entrySet()) {
            BasicDisaggregateFunction function = entry.getKey();
            String alias = entry.getValue();
            joinOnCondition.add(builder.equals(builder.field(1, offsetDateAlias.get(function)), builder.field(getOriTablePeriodFieldName(alias, periodProjections))));
        }
        //左表分组关联右表分组
        if (!partitionBy.isEmpty()) {
            for (Projection projection : partitionBy) {
                ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
                String groupID = projection.accept(visitor).getName();
                joinOnCondition.add(builder.equals(builder.field(1, groupID), builder.field(getOriTablePeriodFieldName(groupID, periodProjections))));
            }
        }
        //groupBy一样的计算逻辑
        if (!otherGroupList.isEmpty()) {
            for (String s : otherGroupList) {
                joinOnCondition.add(builder.call(Operators.IS_NOT_DISTINCT_FROM, builder.field(1, s), builder.field(getOriTablePeriodFieldName(s, periodProjections))));
            }
        }
        return joinOnCondition;
    }

    /**
     * Every current top-level column is re-projected unchanged, because project replaces the top
     * layer. Then one column is added per used date function: the offset date passed through that
     * function, so it has the same granularity as the Ori-side date column.
     */
    private Map<BasicDisaggregateFunction, String> createUsedOffsetDateCol(Map<BasicDisaggregateFunction, String> currentDate, String offsetDate, List<WindowProjection> periodProjections) {
        Map<BasicDisaggregateFunction, String> usedOffsetDateAlias = new HashMap<>();
        List<RowExpression> expressions = new ArrayList<>();
        for (String topName : builder.getTopNames()) {
            expressions.add(builder.alias(builder.field(topName), topName));
        }
        //针对每个使用的日期函数增加一列偏移后的日期
        for (Map.Entry<BasicDisaggregateFunction, String> entry : currentDate.entrySet()) {
            BasicDisaggregateFunction function = entry.getKey();
            String alias = entry.getValue();
            //注册日期列别名
            String functionName = function.getName();
            RowExpression offsetDatePeriod = PeriodFunctionHelper.getTargetPeriodExpressions(builder, function, builder.field(offsetDate));
            // The name is the function name, then the alias, then the bucket hash.
            String periodOffsetDateName = getPeriodOffsetDateName(alias, periodProjections, functionName);
            expressions.add(builder.alias(offsetDatePeriod, periodOffsetDateName));
            usedOffsetDateAlias.put(function, periodOffsetDateName);
        }
        builder.project(expressions);
        return usedOffsetDateAlias;
    }

    /**
     * 偏移后的日期需要手动映射到相同的类型
     */
    private String getOffsetDate(Map<BasicDisaggregateFunction, String> currentDate, PeriodTimeLevel periodLevel, ComputeMode computeMode, TimeMeasureCollector collector, List<WindowProjection> periodProjections) {
        // Turns mode and level into their operator-side enums and asks PeriodFunctionSelector for
        // the shifted date, passing the current date columns and the finest level collected. The
        // result is cast to date and projected under "Offset" plus mode name plus bucket hash.
        SummaryComputeMode polarsComputeMode = FunctionToPolars.convert(computeMode);
        com.solberix.impl.operator.group.PeriodTimeLevel polarsTimeLevel = FunctionToPolars.convert(periodLevel);
        RowExpression offsetDate = PeriodFunctionSelector.getAggregatePeriod(currentDate, builder, polarsComputeMode, polarsTimeLevel, getLowestTimePeriodLevel(collector));
        String periodOffsetFieldName = getOffsetDateName(computeMode.name(), periodProjections);
        offsetDate = builder.call(Operators.CAST2DATE, offsetDate);
        builder.addProject(builder.alias(offsetDate, periodOffsetFieldName));
        return periodOffsetFieldName;
    }

    /**
     * Returns the finest level among all levels fed to the collector in handleDateGroupInfo.
     */
    private PeriodValueDateGroupType getLowestTimePeriodLevel(TimeMeasureCollector collector) {
        return collector.getLowPeriodValueDateGroupType();
    }

    /**
     * Both the renamed copy and the join conditions use this name, so they agree only when they
     * are given the same bucket list.
     */
    private String getOriTablePeriodFieldName(String fieldName, List<WindowProjection> projection) {
        String periodColNamePrefix = "Ori";
        return periodColNamePrefix + projection.hashCode() + fieldName;
    }

    private String getOffsetDateName(String computeMode, List<WindowProjection> projection) {
        String periodColNamePrefix = "Offset";
        return periodColNamePrefix + computeMode + projection.hashCode();
    }

    private String getPeriodOffsetDateName(String alias, List<WindowProjection> projection, String funcName) {
        return funcName + alias + projection.hashCode();
    }

    /**
     * The projection's hashCode separates two projections over the same measure, e.g. "Value" +
     * "sales" + 77.
     */
    private String getPeriodValueAlias(String currentValue, WindowProjection projection) {
        String periodValuePrefix = "Value";
        return periodValuePrefix + currentValue + projection.hashCode();
    }

    private String getIncrementValueAlias(String currentValue, WindowProjection projection) {
        String incrementValuePrefix = "Increment";
        return incrementValuePrefix + currentValue + projection.hashCode();
    }

    private String getIncrementRateAlias(String currentValue, WindowProjection projection) {
        String incrementRatePrefix = "Rate";
        return incrementRatePrefix + currentValue + projection.hashCode();
    }
}
