/*
 * Turns a group operator into a grouped query on a QueryFrame. Group fields become dimensions,
 * with custom groups turned into CASE WHEN projections, and summaries become aggregates. When some
 * summary needs a year-over-year or month-over-month result and yoyMomUseWindow allows it, the
 * date parts taken from one date field are merged into one coarser date group. Each compared
 * summary becomes a window SUM over the earlier period, and a following select re-derives the
 * original date parts and builds value, increment or rate columns. The groups lambda fills a list
 * that the select lambda reads, so groupBy must run the groups lambda before the select lambda
 * runs.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.frame.OffsetFrameSection;
import com.solberix.impl.operator.ETLGroupOperator;
import com.solberix.impl.operator.group.GroupColumnBean;
import com.solberix.impl.operator.group.SummaryBean;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.helper.FieldAliasCreator;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.third.guava.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static com.solberix.config.SystemConfigManager.getSystemConfig;
import static com.solberix.constant.SummaryDateGroupType.DAY_OF_MONTH;
import static com.solberix.constant.SummaryDateGroupType.ISO_WEEK_COUNT;
import static com.solberix.constant.SummaryDateGroupType.ISO_YEAR;
import static com.solberix.constant.SummaryDateGroupType.MONTH;
import static com.solberix.constant.SummaryDateGroupType.QUARTER;
import static com.solberix.constant.SummaryDateGroupType.WEEKDAY;
import static com.solberix.constant.SummaryDateGroupType.WEEK_COUNT;
import static com.solberix.constant.SummaryDateGroupType.YEAR;
import static com.solberix.selector.etl.handler.helper.ColumnHelper.fromProjectionWithSchema;
import static com.solberix.selector.translator.utils.DimensionUtils.equalsWithoutAlias;
import static java.util.Collections.singletonMap;

/**
 * Handles ETL group operators. It keeps no state of its own between calls; everything it shares
 * lives in locals captured by the lambdas built in handle.
 */
public class GroupNodeHandler implements NodeHandler<ETLGroupOperator> {


    /**
     * Alias suffix given to the current-period summary once its plain alias is taken by the
     * previous-period window value; handle reads the column back by alias plus this suffix.
     */
    private static final String ORIGINAL_SUMMARY_SUFFIX = "_ORIGINAL_SUMMARY";

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLGroupOperator operator) {
        // With neither groups nor summaries, the frame is returned untouched and no select step is
        // added.
        if (CollectionUtils.isEmpty(operator.getGroups()) && CollectionUtils.isEmpty(operator.getSummaryBeans())) {
            return queryFrame;
        }
        List<GroupColumnBean> groupBeans = operator.getGroupBeans();
        List<SummaryBean> summaryBeans = operator.getSummaryBeans();
        // Only the groups lambda fills this, on the window path. The select lambda uses
        // "non-empty" as the sign that the window path was taken.
        List<Dimension> thenSelectDimensions = new ArrayList<>();
        Function<Schema, List<Dimension>> howToGetGroups = schema -> {
            List<Dimension> groupDimensions = getGroupDimensions(schema, operator.getGroups(), groupBeans, queryFrame.getDialect());
            if (!yoyMomUseWindow(summaryBeans, queryFrame.getDialect())) {
                return groupDimensions;
            }
            FunctionFieldDimension yoyMomGroupDimension = buildYoyMomGroupDimension(groupDimensions);
            groupDimensions.forEach(d -> {
                if (dateInnerDimensionMatch(d, yoyMomGroupDimension)) {
                    // The merged date group is already a column named by its alias, so the
                    // original date function (for example MONTH) is applied again to that column
                    // under the original alias.
                    Dimension fieldDimension = BaseDimensions.field(yoyMomGroupDimension.getAlias(), yoyMomGroupDimension.getType(), yoyMomGroupDimension.getAlias());
                    thenSelectDimensions.add(BaseDimensions.functionField(fieldDimension, ((FunctionFieldDimension) d).getFunction(), d.getType(), d.getAlias()));
                } else {
                    // Groups that are not parts of the merged date field pass through by alias.
                    thenSelectDimensions.add(BaseDimensions.field(d.getAlias(), d.getType(), d.getAlias()));
                }
            });
            // Every date part of the same date field is dropped and the merged group is added. For
            // example YEAR(d), MONTH(d), region become region, yearMonth(d).
            groupDimensions = groupDimensions.stream().filter(d -> !dateInnerDimensionMatch(d, yoyMomGroupDimension)).collect(Collectors.toList());
            groupDimensions.add(yoyMomGroupDimension);
            return groupDimensions;
        };
        BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries = (schema, groups) -> {
            // Without the window path, the compute mode and period level go straight to
            // fromProjectionWithSchema.
            if (!yoyMomUseWindow(summaryBeans, queryFrame.getDialect())) {
                return operator.getSummaryBeans()
                        .stream()
                        .map(summaryBean -> fromProjectionWithSchema(summaryBean.getAggregateFunctionProjection(), schema, groups, summaryBean.getSummaryComputeMode(), summaryBean.getPeriodTimeLevel()))
                        .collect(Collectors.toList());
            }
            // The groups passed in are already merged. The summary builder needs the original date
            // parts, so they are rebuilt here to learn which periods can be compared.
            List<Dimension> groupDimensions = getGroupDimensions(schema, operator.getGroups(), groupBeans, queryFrame.getDialect());
            return buildYoyMomSummaryDimensions(schema, summaryBeans, groupDimensions, groups);
        };
        QueryFrame newQueryFrame = queryFrame.groupBy(howToGetGroups, howToGetSummaries);
        Function<Schema, List<Dimension>> howToGetDimensions = schema -> {
            // Window path: the select lists the re-derived groups first, then one column per
            // summary in summary order.
            if (!thenSelectDimensions.isEmpty()) {
                for (SummaryBean summaryBean : summaryBeans) {
                    String alias = summaryBean.getAggregateFunctionProjection().getAlias();
                    if (summaryBean.isNeedSummaryCompute()) {
                        switch (summaryBean.getSummaryComputeMode()) {
                            // For value modes the alias column already holds the previous-period
                            // value written by the window, so it is selected as is.
                            case YOY_VALUE:
                            case MOM_VALUE:
                                thenSelectDimensions.add(BaseDimensions.field(alias, summaryBean.getSummaryType(), alias));
                                break;
                            case YOY_INCREMENT:
                            case MOM_INCREMENT:
                                // Current (alias plus suffix) minus previous (alias), or null when
                                // either is null. For example 120 now and 100 before gives 20.
                                Dimension increment = BaseDimensions.formula("IF(OR(ISNULL($0$),ISNULL($1$)),null,$1$-$0$)", ImmutableMap.of(
                                        "$0$", schema.getColumnByName(alias),
                                        "$1$", schema.getColumnByName(alias + ORIGINAL_SUMMARY_SUFFIX)
                                ), false, summaryBean.getSummaryType(), alias);
                                thenSelectDimensions.add(increment);
                                break;
                            case YOY_RATE:
                            case MOM_RATE:
                                // Growth rate relative to the previous value. For example 120 now
                                // and 100 before gives (120-100)/100 = 0.2, and it is null when
                                // either side is null.
                                Dimension rate = BaseDimensions.formula("IF(OR(ISNULL($0$),ISNULL($1$)),null,($1$-$0$)/$0$)", ImmutableMap.of(
                                        "$0$", schema.getColumnByName(alias),
                                        "$1$", schema.getColumnByName(alias + ORIGINAL_SUMMARY_SUFFIX)
                                ), false, summaryBean.getSummaryType(), alias);
                                thenSelectDimensions.add(rate);
                                break;
                            // Other modes add no column, so such a summary does not appear in the
                            // select.
                            default:

                        }
                    } else {
                        // Summaries that need no comparison are copied through by name.
                        thenSelectDimensions.add(schema.getColumnByName(alias));
                    }
                }
                return thenSelectDimensions;
            }
            // Without the window path, every column of the grouped schema is kept.
            return schema.getAllColumns();
        };
        return newQueryFrame.thenSelect(howToGetDimensions);
    }

    /**
     * Builds one dimension per group, in group order. Each group projection must be a
     * DisaggregateProjection, or the cast throws ClassCastException.
     */
    private List<Dimension> getGroupDimensions(Schema schema, List<Group> groups, List<GroupColumnBean> groupBeans, Dialect dialect) {
        return groups.stream()
                .map(group -> {
                    Projection groupField = buildGroupProjection((DisaggregateProjection) group.getProjection(), getGroupBean(group.getProjection(), groupBeans), dialect);
                    return fromProjectionWithSchema(groupField, schema);
                })
                .collect(Collectors.toList());
    }

    private GroupColumnBean getGroupBean(Projection projection, List<GroupColumnBean> groupBeans) {
        // Pairs a projection with its bean by comparing the projection alias with the field show
        // name. If several beans share the name, the first one wins.
        Optional<GroupColumnBean> beanOptional = groupBeans.stream().filter(bean -> CompareUtils.isEqual(projection.getAlias(),
                bean.getCustomGroupColumnInfo().getFieldShowName())).findFirst();
        // A group with no matching bean stops the whole handle call.
        return beanOptional.orElseThrow(() -> new IllegalArgumentException("[DIRECT-ETL] illegal group argument"));
    }

    private Projection buildGroupProjection(DisaggregateProjection groupField, GroupColumnBean groupBean, Dialect dialect) {
        // Only beans flagged for custom grouping are rewritten; any other field is returned
        // unchanged.
        if (groupBean.isNeedCustomGroup()) {
            CustomGroupColumn customGroupColumn = groupBean.getCustomGroupColumnInfo().getCustomGroupColumn();
            // For the Spider-Spark dialect only, a string group that has an empty member and its
            // third flag false is rebuilt with the same name and members and that flag set true.
            // All other groups are kept as they are.
            if (DirectDialectUtils.isSpiderSparkDialect(dialect)) {
                List<CustomGroup> newGroups = customGroupColumn.getCustomGroups().stream().map(customGroup -> {
                    if (customGroup instanceof CustomStringGroup) {
                        CustomStringGroup customStringGroup = (CustomStringGroup) customGroup;
                        if (Arrays.stream(customStringGroup.getMembers()).anyMatch(StringUtils::isEmpty) && !customStringGroup.isContainNull()) {
                            return new CustomStringGroup(customGroup.getGroupName(), customStringGroup.getMembers(), true);
                        }
                    }
                    return customGroup;
                }).collect(Collectors.toList());
                // The rebuilt column keeps the original others-group setting and others name.
                customGroupColumn = CustomGroupColumn.create(newGroups, customGroupColumn.isUserOthers(), customGroupColumn.getOtherName());
            }
            // The CASE WHEN projection keeps the field's alias, so getGroupBean and later lookups
            // by alias still find it.
            return BaseProjections.caseWhen(groupField, customGroupColumn, groupField.getAlias());
        }
        return groupField;
    }


    private boolean yoyMomUseWindow(List<SummaryBean> summaryBeans, Dialect dialect) {
        // True only when at least one summary needs a comparison, the dialect is neither the
        // Polars query nor the Polars direct dialect, and the system config's getUpdateUseSql is
        // true. The groups, summaries and handle paths each call this separately.
        return summaryBeans.stream().anyMatch(SummaryBean::isNeedSummaryCompute) && !DirectDialectUtils.isPolarsQueryDialect(dialect) && !DirectDialectUtils.isPolarsDirectDialect(dialect) && getSystemConfig().getUpdateUseSql();
    }

    private FunctionFieldDimension buildYoyMomGroupDimension(List<Dimension> groupDimensions) {
        // The first FunctionFieldDimension among the groups is taken as the date field, and the
        // merged group keeps its alias. Without one, an IllegalArgumentException is thrown.
        FunctionFieldDimension firstDateDimension = (FunctionFieldDimension) groupDimensions.stream().filter(dimension -> dimension instanceof FunctionFieldDimension).findFirst().orElseThrow(() -> new IllegalArgumentException("cannot find any date dimension"));
        Set<SummaryDateGroupType> summaryDateGroupTypes = getAllSummaryDateGroupType(groupDimensions, firstDateDimension);
        Dimension innerDimension = firstDateDimension.getDimension();
        FunctionFieldDimension groupDimension = null;
        // Picks the finest unit found among the parts of that field, checked in this order:
        // day-of-month or weekday gives a full date, ISO week count gives year-week, then month
        // gives year-month, quarter gives year-season, and year gives year. For example {YEAR,
        // QUARTER} gives yearSeason. A set such as {WEEK_COUNT} alone matches none and throws.
        if (summaryDateGroupTypes.contains(DAY_OF_MONTH) || summaryDateGroupTypes.contains(WEEKDAY)) {
            groupDimension = BaseDimensions.date(innerDimension, firstDateDimension.getAlias());
        } else if (summaryDateGroupTypes.contains(ISO_WEEK_COUNT)) {
            groupDimension = BaseDimensions.yearWeekCount(innerDimension, firstDateDimension.getAlias());
        } else if (summaryDateGroupTypes.contains(MONTH)) {
            groupDimension = BaseDimensions.yearMonth(innerDimension, firstDateDimension.getAlias());
        } else if (summaryDateGroupTypes.contains(QUARTER)) {
            groupDimension = BaseDimensions.yearSeason(innerDimension, firstDateDimension.getAlias());
        } else if (summaryDateGroupTypes.contains(YEAR)) {
            groupDimension = BaseDimensions.yearOfDate(innerDimension, firstDateDimension.getAlias());
        }
        if (groupDimension == null) {
            throw new IllegalArgumentException("cannot determine group dimension");
        }

        return groupDimension;
    }

    /**
     * Builds the union of date types over every dimension whose inner field matches.
     * dateInnerDimensionMatch already requires FunctionFieldDimension, so the cast only ever sees
     * that type.
     */
    private Set<SummaryDateGroupType> getAllSummaryDateGroupType(List<Dimension> dimensions, Dimension dateDimension) {
        Set<SummaryDateGroupType> summaryDateGroupTypes = new HashSet<>();
        dimensions.stream().filter(d -> dateInnerDimensionMatch(d, dateDimension)).forEach(d ->
                summaryDateGroupTypes.addAll(getDateGroupTypes((FunctionFieldDimension) d))
        );
        return summaryDateGroupTypes;
    }

    /**
     * Builds the summary list for the window path. For each compared summary it adds a window
     * column that reads the aggregate one period earlier under the summary's alias, plus the
     * current aggregate under the suffixed alias when increment or rate needs it.
     */
    private List<Dimension> buildYoyMomSummaryDimensions(Schema schema, List<SummaryBean> summaryBeans, List<Dimension> originGroups, List<Dimension> groups) {
        // Merged from the original groups exactly as in handle's groups lambda, so the date field,
        // finest unit and alias are the same.
        FunctionFieldDimension groupDimension = buildYoyMomGroupDimension(originGroups);
        Set<SummaryDateGroupType> summaryDateGroupTypes = getAllSummaryDateGroupType(originGroups, groupDimension);
        // Every existing group and summary alias seeds the alias creator. Each aliasSupplier.get()
        // call asks it for one more alias based on the merged group's alias.
        Set<String> names = new HashSet<>();
        originGroups.stream().map(Dimension::getAlias).forEach(names::add);
        summaryBeans.stream().map(SummaryBean::getAggregateFunctionProjection).map(Projection::getAlias).forEach(names::add);
        FieldAliasCreator aliasCreator = new FieldAliasCreator(names);
        Supplier<String> aliasSupplier = () -> aliasCreator.createAlias(groupDimension.getAlias());
        List<Dimension> summaryDimensions = new ArrayList<>();
        for (SummaryBean summaryBean : summaryBeans) {
            // Compute mode and period are passed as null because the comparison is built here
            // instead.
            Dimension summary = fromProjectionWithSchema(summaryBean.getAggregateFunctionProjection(), schema, groups, null, null);
            String alias = summary.getAlias();
            // A summary with no compute mode is kept as a plain aggregate.
            if (summaryBean.getSummaryComputeMode() == null) {
                summaryDimensions.add(summary);
                continue;
            }
            // The bare aggregate is needed inside the window expression.
            Dimension agg = ((DefineDimension) summary).getAgg();
            // offset is the distance back in order-key units, offsetDimension is the order key,
            // and equalsDimensions are partition keys that must match between a row and its
            // earlier period.
            int offset = 0;
            Dimension offsetDimension = null;
            List<Dimension> equalsDimensions = null;
            switch (summaryBean.getSummaryComputeMode()) {
                case YOY_VALUE:
                case YOY_INCREMENT:
                case YOY_RATE:
                    // Date-part combinations are tried in this order and the first contained one
                    // wins. A DATE group adds every type, so it always lands here.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(YEAR, MONTH, DAY_OF_MONTH))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                // For example 2024-03-05 reads year 2023 with the same month 3 and
                                // day 5.
                                offset = 1;
                                offsetDimension = BaseDimensions.year(groupDimension, aliasSupplier.get());
                                equalsDimensions = CollectionUtils.list(BaseDimensions.month(groupDimension, aliasSupplier.get()), BaseDimensions.day(groupDimension, aliasSupplier.get()));
                                break;
                            case SEASON:
                                // Key YEAR*4+QUARTER: 2024 Q1 gives 8097 and 2023 Q4 gives 8096,
                                // so one back is the previous quarter. MONTH%3 keeps the month's
                                // place in its quarter: January and April both give 1, March gives
                                // 0.
                                offset = 1;
                                offsetDimension = BaseDimensions.formula("YEAR($0$)*4+QUARTER($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list(BaseDimensions.formula("MONTH($0$)%3", singletonMap("$0$", groupDimension), false, Type.Int), BaseDimensions.day(groupDimension, aliasSupplier.get()));
                                break;
                            case MONTH:
                                offset = 1;
                                // Key YEAR*12+MONTH: 2024-01 gives 24289 and 2023-12 gives 24288.
                                // Partitioning by day keeps the same day number.
                                offsetDimension = BaseDimensions.formula("YEAR($0$)*12+MONTH($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list(BaseDimensions.day(groupDimension, aliasSupplier.get()));
                                break;
                            case WEEK_COUNT:
                                // DAYVALUE is a day number, so an offset of 7 reads the date
                                // exactly seven days earlier, with no partition beyond the
                                // non-date groups.
                                offset = 7;
                                offsetDimension = BaseDimensions.formula("DAYVALUE($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list();
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }

                        }
                        break;
                    }
                    // Year, week count and weekday grouped together; only YEAR and WEEK_COUNT
                    // periods are accepted.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(YEAR, WEEK_COUNT, WEEKDAY))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                offset = 1;
                                // The order key is the year of the date moved forward by 7 minus
                                // its weekday. Rows are partitioned by week count and weekday, so
                                // the same week and weekday one such year earlier is read.
                                offsetDimension = BaseDimensions.formula("YEAR(DATEDELTA($0$,7-WEEKDAY($0$)))", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list(BaseDimensions.weekCount(groupDimension, aliasSupplier.get()), BaseDimensions.week(groupDimension, aliasSupplier.get()));
                                break;
                            case WEEK_COUNT:
                                offset = 7;
                                offsetDimension = BaseDimensions.formula("DAYVALUE($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list();
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }

                        }
                        break;
                    }
                    // ISO year, ISO week and weekday grouped together; only YEAR and WEEK_COUNT
                    // periods are accepted.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(ISO_YEAR, ISO_WEEK_COUNT, WEEKDAY))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                offset = 1;
                                // The order key is the year of the year-week value moved three
                                // days. Rows are partitioned by the week number from
                                // buildYearWeekCount and by weekday.
                                offsetDimension = BaseDimensions.formula("YEAR(DATEDELTA($0$,3))", singletonMap("$0$", BaseDimensions.yearWeekCount(groupDimension, aliasSupplier.get())), false, Type.Int);
                                equalsDimensions = CollectionUtils.list(buildYearWeekCount(BaseDimensions.yearWeekCount(groupDimension, aliasSupplier.get()), aliasSupplier), BaseDimensions.week(groupDimension, aliasSupplier.get()));
                                break;
                            case WEEK_COUNT:
                                offset = 7;
                                offsetDimension = BaseDimensions.formula("DAYVALUE($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list();
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }

                        }
                        break;
                    }
                    // Year and month grouped without day; only the YEAR period is accepted,
                    // reading the same month a year earlier.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(YEAR, MONTH))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                offset = 1;
                                offsetDimension = BaseDimensions.year(groupDimension, aliasSupplier.get());
                                equalsDimensions = CollectionUtils.list(BaseDimensions.month(groupDimension, aliasSupplier.get()));
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }
                        }
                        break;
                    }
                    // ISO year and ISO week grouped; only the YEAR period, matching the same week
                    // number a year earlier.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(ISO_YEAR, ISO_WEEK_COUNT))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                offset = 1;
                                offsetDimension = BaseDimensions.formula("YEAR(DATEDELTA($0$,3))", singletonMap("$0$", groupDimension), false, Type.Int);
                                equalsDimensions = CollectionUtils.list(buildYearWeekCount(groupDimension, aliasSupplier));
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }

                        }
                        break;
                    }
                    // Year and quarter grouped; only the YEAR period, matching the same quarter a
                    // year earlier.
                    if (summaryDateGroupTypes.containsAll(CollectionUtils.list(YEAR, QUARTER))) {
                        switch (summaryBean.getPeriodTimeLevel()) {
                            case YEAR:
                                offset = 1;
                                offsetDimension = BaseDimensions.year(groupDimension, aliasSupplier.get());
                                equalsDimensions = CollectionUtils.list(BaseDimensions.season(groupDimension, aliasSupplier.get()));
                                break;
                            default: {
                                throw new UnsupportedOperationException();
                            }

                        }
                        break;
                    }
                    // No listed combination matches the grouped date parts, for example a year
                    // alone.
                    throw new UnsupportedOperationException();
                case MOM_VALUE:
                case MOM_INCREMENT:
                case MOM_RATE:
                    // Month-over-month steps one unit of the merged group back. For example
                    // YEAR_MONTH 2024-01 (key 24289) reads 24288, which is 2023-12. YEAR_WEEKCOUNT
                    // goes back 7 days on DAYVALUE, and DATE goes back 1 day.
                    switch (groupDimension.getFunction()) {
                        case YEAR_OF_DATE:
                            offset = 1;
                            offsetDimension = BaseDimensions.year(groupDimension, aliasSupplier.get());
                            equalsDimensions = CollectionUtils.list();
                            break;
                        case YEAR_SEASON:
                            offset = 1;
                            offsetDimension = BaseDimensions.formula("YEAR($0$)*4+QUARTER($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                            equalsDimensions = CollectionUtils.list();
                            break;
                        case YEAR_MONTH:
                            offset = 1;
                            offsetDimension = BaseDimensions.formula("YEAR($0$)*12+MONTH($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                            equalsDimensions = CollectionUtils.list();
                            break;
                        case YEAR_WEEKCOUNT:
                            offset = 7;
                            offsetDimension = BaseDimensions.formula("DAYVALUE($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                            equalsDimensions = CollectionUtils.list();
                            break;
                        case DATE:
                            offset = 1;
                            offsetDimension = BaseDimensions.formula("DAYVALUE($0$)", singletonMap("$0$", groupDimension), false, Type.Int);
                            equalsDimensions = CollectionUtils.list();
                            break;

                    }
                    break;
            }
            // The aggregate counts only rows whose merged date value is not null.
            Dimension conditionAgg = BaseDimensions.formulaAgg(BaseDimensions.formula("IF(ISNULL($0$),null,$1$)", ImmutableMap.of("$0$", groupDimension, "$1$", agg), true, agg.getType()));

            // The non-date groups join the partition, so the earlier period is read within the
            // same values of those groups, for example the same region.
            equalsDimensions.addAll(originGroups.stream().filter(d -> !dateInnerDimensionMatch(d, groupDimension)).collect(Collectors.toList()));
            List<Order> orders = CollectionUtils.list(BaseDimRestrictions.orderBy(offsetDimension, OrderType.ASC));
            // A RANGE frame from offset PRECEDING to offset PRECEDING covers only rows whose order
            // key is exactly the current key minus offset. For example, key 24289 with offset 1
            // sums the rows with key 24288.
            WindowDimension lastPeriodValue = BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, conditionAgg), equalsDimensions, orders, new Frame(FrameUnits.RANGE, new OffsetFrameSection(offset, FrameDirection.PRECEDING), new OffsetFrameSection(offset, FrameDirection.PRECEDING)), false, conditionAgg.getType(), aliasSupplier.get());
            // The previous-period value takes the summary's alias, and the current value moves to
            // the suffixed alias; handle's select reads both by these names.
            Dimension def = BaseDimensions.fixed(groups, BaseDimensions.windowAgg(lastPeriodValue), alias);
            summary.setAlias(alias + ORIGINAL_SUMMARY_SUFFIX);
            summaryDimensions.add(def);
            // Increment and rate need the current value next to the previous one. Value modes
            // output only the previous value, so the renamed summary is not added for them.
            switch (summaryBean.getSummaryComputeMode()) {
                case YOY_INCREMENT:
                case YOY_RATE:
                case MOM_INCREMENT:
                case MOM_RATE:
                    summaryDimensions.add(summary);
                    break;
                default:

            }
        }
        return summaryDimensions;
    }

    /**
     * True only when both are FunctionFieldDimension over the same inner dimension, ignoring
     * aliases. For example MONTH(d) and YEAR(d) match, while MONTH(d) and MONTH(e) do not.
     */
    private boolean dateInnerDimensionMatch(Dimension dimension1, Dimension dimension2) {
        if (dimension1 instanceof FunctionFieldDimension && dimension2 instanceof FunctionFieldDimension) {
            return equalsWithoutAlias(((FunctionFieldDimension) dimension1).getDimension(), ((FunctionFieldDimension) dimension2).getDimension());
        }
        return false;
    }

    private Set<SummaryDateGroupType> getDateGroupTypes(FunctionFieldDimension dimension) {
        // A null function, or one not listed below, yields an empty set. Such a dimension adds no
        // date part to the union.
        Set<SummaryDateGroupType> dateGroupTypes = new HashSet<>();
        BasicDisaggregateFunction function = dimension.getFunction();
        if (!NullUtils.isNull(function)) {
            switch (function) {
                case YEAR_OF_DATE:
                case YEAR:
                    dateGroupTypes.add(YEAR);
                    break;
                case YEAR_SEASON:
                    dateGroupTypes.add(YEAR);
                    dateGroupTypes.add(QUARTER);
                    break;
                case YEAR_MONTH:
                    dateGroupTypes.add(YEAR);
                    dateGroupTypes.add(MONTH);
                    break;
                case YEAR_WEEKCOUNT:
                    dateGroupTypes.add(ISO_YEAR);
                    dateGroupTypes.add(ISO_WEEK_COUNT);
                    break;
                case DATE:
                    // A full date can supply every date part, which is why a DATE group satisfies
                    // each combination checked in buildYoyMomSummaryDimensions.
                    dateGroupTypes.addAll(Arrays.asList(SummaryDateGroupType.values()));
                    break;
                case SEASON:
                    dateGroupTypes.add(QUARTER);
                    break;
                case MONTH:
                    dateGroupTypes.add(SummaryDateGroupType.MONTH);
                    break;
                case WEEK_COUNT:
                    dateGroupTypes.add(WEEK_COUNT);
                    break;
                case WEEK:
                    dateGroupTypes.add(WEEKDAY);
                    break;
                case DAY:
                    dateGroupTypes.add(DAY_OF_MONTH);
                    break;
            }
        }
        return dateGroupTypes;
    }

    private Dimension buildYearWeekCount(Dimension dimension, Supplier<String> aliasSupplier) {
        // Week number inside an ISO year. The start is the year-week of (year of the date moved
        // three days) moved three days, and the result is TOINTEGER(days from start to the date /
        // 7 + 1). For example 15 days gives 15/7+1, about 3.14, which becomes 3.
        return BaseDimensions.formula("TOINTEGER(DATEDIF($1$,$2$,\"D\")/7+1)",
                ImmutableMap.of("$1$", BaseDimensions.yearWeekCount(BaseDimensions.formula("DATEDELTA($3$,3)",
                        singletonMap("$3$", BaseDimensions.yearOfDate(BaseDimensions.formula("DATEDELTA($4$,3)",
                                singletonMap("$4$", dimension), false, Type.Date), aliasSupplier.get())), false, Type.Date), aliasSupplier.get()
                ), "$2$", dimension), false, Type.Int);
    }
}
