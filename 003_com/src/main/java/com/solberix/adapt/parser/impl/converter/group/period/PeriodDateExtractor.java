/*
 * Works out which date field the period grouping and sorting logic hangs on, and which real date
 * functions that logic needs. The constructor finds the first group whose projection counts as a
 * date, remembers its name, and feeds every time level of the groups on that name into a
 * TimeMeasureCollector. filterRelatedGroup records each related group's levels in
 * groupListHashMap. getRealTimeFunction builds its map lazily from that record through
 * PeriodTimeLevelMerger, and the path-type, group-replacement and AggregatePeriod helpers all read
 * from that map. Construction throws NoSuchElementException when no group projection is a date.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Function;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateFunctionProjection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;
import com.fr.third.jodd.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 时期相关的分组排序用，主要负责获取某一时期的真实函数
 */
public class PeriodDateExtractor {
    /**
     * Filled during construction with each time level of every group on the first date field, each
     * paired with its projection; getLowestTimePeriodLevel reads from it.
     */
    private final TimeMeasureCollector collector = new TimeMeasureCollector();
    /**
     * Name of the first date group's projection. Groups are matched against it, and every period
     * column name and alias below ends with it.
     */
    private String firstDependDateFiledName;
    private final List<Group> originalGroups;
    /**
     * Levels per related group, filled by filterRelatedGroup. getGroupListHashMap treats an empty
     * map as not yet computed.
     */
    private final Map<Group, List<PeriodTimeLevel>> groupListHashMap = new HashMap<>();
    /**
     * Levels already claimed while filterRelatedGroup walks the sorted groups; it is cleared at
     * the start of each walk.
     */
    private final Set<PeriodTimeLevel> timeLevels = new HashSet<>();
    /**
     * Cached result of the merger. It is rebuilt on every call for as long as it stays empty.
     */
    private Map<PeriodDatePathType, BasicDisaggregateFunction> realPeriodInfos = new HashMap<>();

    public PeriodDateExtractor(List<Group> originalGroups) {
        this.originalGroups = originalGroups;
        init();
    }

    private void init() {
        firstDependDateFiledName = calculateFirstDateProjection(originalGroups);
        calculatePeriodTimeMeasure(originalGroups);
    }

    public String getFirstDependDateProjectionName() {
        return firstDependDateFiledName;
    }

    public String getGetPeriodAggCurrentAlias(String alias) {
        String periodCurrentAliasPrefix = "currentValueAlias";
        // Prefixes the given alias, e.g. "sales" gives "currentValueAliassales"; the increase form
        // below differs only in its prefix, which keeps the two columns apart.
        return periodCurrentAliasPrefix + alias;
    }

    public String getGetPeriodAggIncreaseAlias(String alias) {
        String periodCurrentAliasPrefix = "increaseAlias";
        return periodCurrentAliasPrefix + alias;
    }

    public String getPeriodFieldName(PeriodDatePathType periodDatePathType) {
        String periodColNamePrefix = "periodName";
        // Joins the path type name, a fixed marker and the date field name. For example, WEEK with
        // field orderDate gives WEEKperiodNameorderDate, and the alias method below gives
        // WEEKperiodAliasorderDate.
        return periodDatePathType.name() + periodColNamePrefix + firstDependDateFiledName;
    }

    public String getPeriodAliasName(PeriodDatePathType periodDatePathType) {
        String periodColAliasPrefix = "periodAlias";
        return periodDatePathType.name() + periodColAliasPrefix + firstDependDateFiledName;
    }


    public List<Group> getOriginalGroups() {
        return originalGroups;
    }

    public Map<PeriodDatePathType, BasicDisaggregateFunction> getRealTimeFunction() {
        // Computed on first use from the related-group levels, which getGroupListHashMap fills by
        // running filterRelatedGroup when needed.
        if (realPeriodInfos.isEmpty()) {
            PeriodTimeLevelMerger periodTimeLevelMerger = new PeriodTimeLevelMerger(getGroupListHashMap());
            realPeriodInfos = periodTimeLevelMerger.getRealTimeFunction();
        }
        return realPeriodInfos;
    }

    /**
     * True when the merged paths include a week path but no FULL_MONTH path. For example, {WEEK,
     * MONTH} gives true and {FULL_WEEK, FULL_MONTH} gives false.
     */
    boolean hasHigherWeekPath() {
        Set<PeriodDatePathType> periodDatePathTypes = getRealTimeFunction().keySet();
        AtomicBoolean hasWeek = new AtomicBoolean(false);
        AtomicBoolean hasFullMonth = new AtomicBoolean(false);
        periodDatePathTypes.forEach(periodDatePathType -> {
            if (periodDatePathType.isWeek()) {
                hasWeek.set(true);
            }
            if (periodDatePathType.isFullMonth()) {
                hasFullMonth.set(true);
            }
        });
        return hasWeek.get() && !hasFullMonth.get();
    }

    /**
     * 过滤得到需要处理的同期群维度，针对重复的同期群字段，只保留带来新时间等级的分组（时间等级多的优先）
     */
    public List<Group> filterRelatedGroup() {
        // The first pass keeps only groups whose projection name equals the first date field;
        // projections without a name never match.
        List<Group> relatedGroups = originalGroups.stream()
                .filter(group -> {
                    String groupProjectionName = group.getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
                    return StringUtil.equals(groupProjectionName, firstDependDateFiledName);
                }).collect(Collectors.toList());

        relatedGroups.forEach(group -> {
            // A repeat call overwrites existing entries, so the map reflects the latest filtering.
            List<PeriodTimeLevel> periodTimeLevels = group.getProjection().accept(new ExtendPeriodTimeLevelVisitor());
            groupListHashMap.put(group, periodTimeLevels);
        });

        // Sorting by level count, largest first, lets the group with the most levels claim its
        // levels before smaller groups. For example, groups with levels {A, B} then {B} keep the
        // first and drop the second, while {A} then {B} keep both.
        relatedGroups.sort(Comparator.comparing(group -> groupListHashMap.get(group).size()).reversed());
        timeLevels.clear();
        // A group survives only if timeMeasureExist finds at least one level that no earlier group
        // in this order has claimed.
        List<Group> usedGroups = relatedGroups.stream().filter(group -> {
            String groupProjectionName = group.getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
            boolean equals = StringUtil.equals(groupProjectionName, firstDependDateFiledName);
            if (equals) {
                return timeMeasureExist(groupListHashMap.get(group));
            }
            return true;
        }).collect(Collectors.toList());
        //按原始顺序返回，同期群字段只保留被选用的分组
        return originalGroups.stream()
                .filter(group -> {
                    // usedGroups.contains relies on Group equality, so two equal groups are kept
                    // or dropped together.
                    String groupProjectionName = group.getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
                    boolean equals = StringUtil.equals(groupProjectionName, firstDependDateFiledName);
                    if (equals) {
                        return usedGroups.contains(group);
                    }
                    return true;
                }).collect(Collectors.toList());
    }

    /**
     * Adds every unseen level to timeLevels as a side effect and reports whether any level was
     * new; a group with no levels yields false.
     */
    private boolean timeMeasureExist(List<PeriodTimeLevel> periodTimeLevels) {
        AtomicBoolean hasMeasure = new AtomicBoolean(false);
        periodTimeLevels.forEach(periodTimeLevel -> {
            if (!timeLevels.contains(periodTimeLevel)) {
                timeLevels.add(periodTimeLevel);
                hasMeasure.set(true);
            }
        });
        return hasMeasure.get();
    }

    private Map<Group, List<PeriodTimeLevel>> getGroupListHashMap() {
        if (groupListHashMap.isEmpty()) {
            // Runs only for its side effect of filling the map; the returned list is discarded
            // here.
            filterRelatedGroup();
        }
        return groupListHashMap;
    }

    public PeriodDatePathType findPeriodDatePathType(Projection projection) {

        // The path type depends on the merged function map of all related groups, not on this
        // projection alone.
        return projection.accept(new ExtendPeriodDatePathTypeVisitor(getRealTimeFunction()));
    }

    public List<Group> replaceRedundancyGroup(List<Group> originalGroups) {
        List<Group> newGroups = new ArrayList<>();
        originalGroups.forEach(group -> {
            Projection projection = group.getProjection();
            Optional<String> accept = projection.accept(new ExtendProjectionNameVisitor());
            // Groups on the first date field are replaced by a Timestamp field group named by
            // their path type. Equal replacements are added once, at the place of the first one,
            // so two groups that both resolve to MONTH on orderDate become a single
            // MONTHperiodNameorderDate group.
            if (accept.isPresent() && accept.get().equals(firstDependDateFiledName)) {
                PeriodDatePathType periodDatePathType = findPeriodDatePathType(projection);
                Group newGroup = BaseRestrictions.groupBy(BaseProjections.field(getPeriodFieldName(periodDatePathType), Type.Timestamp, getPeriodAliasName(periodDatePathType)));
                if (!newGroups.contains(newGroup)) {
                    newGroups.add(newGroup);
                }
            } else {
                newGroups.add(group);
            }
        });
        return new ArrayList<>(newGroups);
    }


    private String calculateFirstDateProjection(List<Group> groups) {
        // Takes the first group, in list order, whose projection isDate accepts and returns that
        // projection's name; if there is no such group it throws NoSuchElementException.
        return groups.stream().filter(group -> isDate(group.getProjection()))
                .findFirst().orElseThrow(NoSuchElementException::new).getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
    }

    PeriodValueDateGroupType getLowestTimePeriodLevel() {
        return collector.getLowPeriodValueDateGroupType();
    }

    private void calculatePeriodTimeMeasure(List<Group> groups) {
        // Repeats the search of calculateFirstDateProjection rather than reading the stored field,
        // so this step does not depend on the order of steps in init.
        String firstDateProjectionName = groups.stream().filter(group -> isDate(group.getProjection()))
                .findFirst().orElseThrow(NoSuchElementException::new).getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
        groups.stream().filter(group -> {
                    String groupProjectionName = group.getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
                    return StringUtil.equals(groupProjectionName, firstDateProjectionName);
                }
        ).forEach(group -> {
            Projection projection = group.getProjection();
            // Every level of every matching group is registered together with that group's
            // projection.
            getProjectionAllTimeLevel(projection).forEach(periodTimeLevel ->
                    collector.addTimeMeasure(periodTimeLevel, projection));
        });
    }

    private boolean isDate(Projection projection) {

        // Any disaggregate function or date function counts as a date, whatever the function is. A
        // plain field counts only when typed Timestamp or Date, and every other projection kind
        // does not.
        if (projection instanceof DisaggregateFunctionProjection || projection instanceof DateFunctionProjection) {
            return true;
        } else if (projection instanceof FieldProjection) {
            return projection.getType() == Type.Timestamp || projection.getType() == Type.Date;
        } else {
            return false;
        }
    }

    private List<PeriodTimeLevel> getProjectionAllTimeLevel(Projection projection) {
        return projection.accept(new ExtendPeriodTimeLevelVisitor());
    }

    /**
     * 返回环比同比
     */
    @NotNull
    public AggregatePeriod getAggregatePeriod(SummaryComputeMode computeMode, PeriodTimeLevel periodTimeLevel) {
        // Both flags and the lowest level come from all the groups, so the same computeMode and
        // periodTimeLevel can map to different AggregatePeriod values for different group sets.
        boolean onlyFullWeekPath = hasHigherWeekPath();
        boolean hasISOWeek = hasISOWeek();

        AggregatePeriod period = AggregatePeriodHelper.getAggregatePeriod(computeMode, periodTimeLevel, getLowestTimePeriodLevel(), onlyFullWeekPath, hasISOWeek);
        // A null from AggregatePeriodHelper means the combination is unsupported; throwing here
        // keeps the @NotNull contract.
        if (period == null) {
            throw new UnsupportedOperationException(String.format("unsupported YOYMOM: computeMode=%s, periodTimeLevel=%s", computeMode, periodTimeLevel));
        }
        return period;
    }

    private boolean hasISOWeek() {
        AtomicBoolean hasISOWeek = new AtomicBoolean(false);
        for (Group originalGroup : originalGroups) {
            // Only function-style projections are inspected, and the cast to Function assumes both
            // kinds implement it. Any group whose function name is year-weekCount sets the flag.
            if (originalGroup.getProjection() instanceof DisaggregateFunctionProjection || originalGroup.getProjection() instanceof DateFunctionProjection) {
                String functionName = ((Function) originalGroup.getProjection()).getFunctionName();
                if ("year-weekCount".equals(functionName)) {
                    hasISOWeek.set(true);
                }
            }
        }
        return hasISOWeek.get();
    }

}
