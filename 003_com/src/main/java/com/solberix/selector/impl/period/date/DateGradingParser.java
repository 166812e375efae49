/*
 * Reads the date groupings a query applies to its first date field and derives from them what a
 * mom or yoy comparison needs. The constructor picks the first FunctionFieldDimension, then
 * gathers into summaryDateGroupTypes the grouping types of every dimension over that same inner
 * field; all later methods read that set. isValidYoyMom checks the set against the mom or yoy
 * grading containers, buildCompareDate picks the compare-date dimension for the finest grouping,
 * and the no-compare helpers return the dimensions outside the date field. parseMom and parseYoy
 * bundle these results into a DateCompareInfo.
 */
package com.solberix.selector.impl.period.date;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.FieldAliasCreator;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.MapBuilder;
import com.solberix.utils.data.NullUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DateGradingParser {

    private List<Dimension> dimensions;

    private FunctionFieldDimension firstDateDimension;

    private Set<SummaryDateGroupType> summaryDateGroupTypes;

    public DateGradingParser(List<Dimension> dimensions) {
        this.dimensions = dimensions;
        // Must run before fetchDateGradings, which compares each dimension against
        // firstDateDimension; if no FunctionFieldDimension exists, the field stays null and the
        // gathered set is empty.
        this.firstDateDimension = getFirstDateDimension();
        this.summaryDateGroupTypes = fetchDateGradings();
    }

    /**
     * Summaries that are neither mom nor yoy are always valid. A mom summary is valid when any
     * registered mom matcher accepts the set; a yoy summary needs a matcher registered for its own
     * date group that accepts the set.
     */
    public boolean isValidYoyMom(Dimension summary) {
        if (YoyMomHelper.isMomCal(summary)) {
            SummaryDateGroupType momDateGrading = MomDateGradingContainer.INSTANCE.matchDateGrading(summaryDateGroupTypes);
            return momDateGrading != null;
        } else if (YoyMomHelper.isYoyCal(summary)) {
            SummaryDateGroupType type = YoyMomHelper.getSummaryDateGroupType(summary);
            SummaryDateGroupType yoyDateGrading = YoyDateGradingContainer.INSTANCE.matchDateGrading(type, summaryDateGroupTypes);
            return yoyDateGrading != null;
        }
        return true;
    }

    /**
     * Unlike parseYoy, the no-compare list here gets no extra week-count dimension.
     */
    public DateCompareInfo parseMom() {
        SummaryDateGroupType momDateGrading = MomDateGradingContainer.INSTANCE.matchDateGrading(summaryDateGroupTypes);
        return new DateCompareInfo(momDateGrading, buildMomCompareDate(), getNoCompareDimensions());
    }


    public DateCompareInfo parseYoy(SummaryDateGroupType type) {
        SummaryDateGroupType yoyDateGrading = YoyDateGradingContainer.INSTANCE.matchDateGrading(type, summaryDateGroupTypes);
        return new DateCompareInfo(yoyDateGrading, buildYoyCompareDate(), getNoCompareDimensionsYoy());
    }


    public FunctionFieldDimension buildMomCompareDate() {
        return buildCompareDate(true);
    }

    public FunctionFieldDimension buildYoyCompareDate() {
        return buildCompareDate(false);
    }

    private FunctionFieldDimension buildCompareDate(boolean isMom) {
        // The aliases of all dimensions seed the creator, so a newly built compare date gets its
        // alias created against the names already in the query.
        Set<String> names = dimensions.stream().map(Dimension::getAlias).collect(Collectors.toSet());
        FieldAliasCreator aliasCreator = new FieldAliasCreator(names);

        Dimension innerDimension = firstDateDimension.getDimension();
        FunctionFieldDimension compareDate;
        // 按最细的日期分组选择对比日期
        if (summaryDateGroupTypes.contains(SummaryDateGroupType.DAY_OF_MONTH)
                || summaryDateGroupTypes.contains(SummaryDateGroupType.WEEKDAY)) {
            // Example: a YEAR_MONTH dimension contributes YEAR and MONTH, so this day test fails
            // and the next branch builds a yearMonth compare date; a DATE dimension contributes
            // every type and always lands here.
            compareDate = BaseDimensions.date(innerDimension, aliasCreator.createAlias(innerDimension.getAlias()));
        } else if (summaryDateGroupTypes.contains(SummaryDateGroupType.MONTH)
                || summaryDateGroupTypes.contains(SummaryDateGroupType.MONTH_OF_QUARTER)) {
            compareDate = BaseDimensions.yearMonth(innerDimension, aliasCreator.createAlias(innerDimension.getAlias()));
        } else if (summaryDateGroupTypes.contains(SummaryDateGroupType.QUARTER)) {
            compareDate = BaseDimensions.yearSeason(innerDimension, aliasCreator.createAlias(innerDimension.getAlias()));
        } else if (summaryDateGroupTypes.contains(SummaryDateGroupType.YEAR)) {
            compareDate = BaseDimensions.year(innerDimension, aliasCreator.createAlias(innerDimension.getAlias()));
        } else if (summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_YEAR)
                && summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_WEEK_COUNT)) {
            // With ISO year plus ISO week count, mom compares on the year-week count directly,
            // while yoy compares on the YEAR of a DATEDELTA formula over the first date dimension.
            compareDate = isMom
                    ? BaseDimensions.yearWeekCount(innerDimension, aliasCreator.createAlias(innerDimension.getAlias()))
                    : (FunctionFieldDimension) DimensionUtils.checkFormula(
                    BaseDimensions.functionField(
                            BaseDimensions.formula("DATEDELTA($0$, 3)", Collections.singletonMap("$0$", firstDateDimension), false, Type.Date),
                            BasicDisaggregateFunction.YEAR,
                            Type.Int));
        } else {
            // Reached when the set holds none of the tested combinations, for example only
            // WEEK_COUNT, or ISO_YEAR without ISO_WEEK_COUNT.
            throw new UnsupportedOperationException();
        }
        // If the query already has a dimension equal to the built one apart from alias, that
        // existing instance is returned, so the query's own column and alias are reused.
        return (FunctionFieldDimension) dimensions.stream()
                .filter(dimension -> DimensionUtils.equalsWithoutAlias(dimension, compareDate))
                .findFirst()
                .orElse(compareDate);
    }

    private Set<SummaryDateGroupType> fetchDateGradings() {
        Set<SummaryDateGroupType> summaryDateGroupTypes = new HashSet<>();
        // Only dimensions over the same inner field as the first date dimension count, so
        // groupings on a second date field are ignored; the cast below holds because the match is
        // true only for FunctionFieldDimension.
        dimensions.forEach((Dimension dimension) -> {
            if (!dateInnerDimensionMatch(dimension, firstDateDimension)) {
                return;
            }
            List<SummaryDateGroupType> dateGroupList = getDateGroupTypeList((FunctionFieldDimension) dimension);
            for (SummaryDateGroupType dateGroup : dateGroupList) {
                if (!summaryDateGroupTypes.contains(dateGroup)) {
                    summaryDateGroupTypes.add(dateGroup);
                }
            }
        });
        return summaryDateGroupTypes;
    }


    // 同比环比只认第一个日期字段
    private FunctionFieldDimension getFirstDateDimension() {
        return (FunctionFieldDimension) dimensions.stream()
                .filter(dimension -> dimension instanceof FunctionFieldDimension)
                .findFirst()
                .orElse(null);
    }

    /**
     * The extra year-week-count dimension is added only when the set is exactly ISO_YEAR and
     * ISO_WEEK_COUNT, which happens when the date field is grouped only by YEAR_WEEKCOUNT; a DATE
     * grouping adds every type and so never qualifies.
     */
    public List<Dimension> getNoCompareDimensionsYoy() {
        List<Dimension> noCompareDimensions = getNoCompareDimensions();
        if (summaryDateGroupTypes.size() == 2
                && summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_YEAR)
                && summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_WEEK_COUNT)) {
            noCompareDimensions.add(getYearWeekCount());
        }
        return noCompareDimensions;
    }

    /**
     * Keeps every dimension not built on the first date's inner field, including ones that are not
     * FunctionFieldDimensions, and passes each through checkFormula.
     */
    public List<Dimension> getNoCompareDimensions() {
        return dimensions.stream()
                .filter(dimension -> !dateInnerDimensionMatch(dimension, firstDateDimension)).map(DimensionUtils::checkFormula)
                .collect(Collectors.toList());
    }


    /*
     * 获取单个日期维度对应的日期分组类型
     */
    private List<SummaryDateGroupType> getDateGroupTypeList(FunctionFieldDimension dimension) {
        List<SummaryDateGroupType> dateGroupTypes = new ArrayList<>();
        BasicDisaggregateFunction function = dimension.getFunction();
        if (NullUtils.isNull(function)) {
            return dateGroupTypes;
        }
        // Combined functions add each of their parts, e.g. YEAR_SEASON gives YEAR and QUARTER;
        // DATE adds every SummaryDateGroupType, and functions not listed add nothing.
        switch (function) {
            case YEAR:
            case YEAR_OF_DATE:
                dateGroupTypes.add(SummaryDateGroupType.YEAR);
                break;
            case SEASON:
                dateGroupTypes.add(SummaryDateGroupType.QUARTER);
                break;
            case MONTH:
                dateGroupTypes.add(SummaryDateGroupType.MONTH);
                break;
            case WEEK_COUNT:
                dateGroupTypes.add(SummaryDateGroupType.WEEK_COUNT);
                break;
            case WEEK:
                dateGroupTypes.add(SummaryDateGroupType.WEEKDAY);
                break;
            case DAY:
                dateGroupTypes.add(SummaryDateGroupType.DAY_OF_MONTH);
                break;
            case YEAR_MONTH:
                dateGroupTypes.add(SummaryDateGroupType.YEAR);
                dateGroupTypes.add(SummaryDateGroupType.MONTH);
                break;
            case YEAR_SEASON:
                dateGroupTypes.add(SummaryDateGroupType.YEAR);
                dateGroupTypes.add(SummaryDateGroupType.QUARTER);
                break;
            case YEAR_WEEKCOUNT:
                dateGroupTypes.add(SummaryDateGroupType.ISO_YEAR);
                dateGroupTypes.add(SummaryDateGroupType.ISO_WEEK_COUNT);
                break;
            case DATE:
                dateGroupTypes.addAll(Arrays.asList(SummaryDateGroupType.values()));
                break;
            default:
                break;
        }
        return dateGroupTypes;
    }


    private boolean dateInnerDimensionMatch(Dimension d1, Dimension d2) {
        // False whenever either side is not a FunctionFieldDimension, including when
        // firstDateDimension is null.
        if (d1 instanceof FunctionFieldDimension && d2 instanceof FunctionFieldDimension) {
            return DimensionUtils.equalsWithoutAlias(
                    ((FunctionFieldDimension) d1).getDimension(),
                    ((FunctionFieldDimension) d2).getDimension()
            );
        }
        return false;
    }

    /**
     * Returns the same extra year-week-count dimension as getNoCompareDimensionsYoy under the same
     * exact-set condition, or an empty list otherwise.
     */
    public List<Dimension> extendDimension() {
        List<Dimension> dimensions = new ArrayList<>();
        if (summaryDateGroupTypes.size() == 2
                && summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_YEAR)
                && summaryDateGroupTypes.contains(SummaryDateGroupType.ISO_WEEK_COUNT)) {
            dimensions.add(getYearWeekCount());
        }
        return dimensions;
    }


    private Dimension getYearWeekCount() {
        // Builds the start date the week count is measured from by nesting DATEDELTA formulas
        // around the first date dimension with the YEAR_OF_DATE and YEAR_WEEKCOUNT functions; each
        // formula's $1$ placeholder is bound only in its own map.
        FunctionFieldDimension firstDayOfFirstWeek = BaseDimensions.functionField(
                BaseDimensions.formula("DATEDELTA($1$, 3)", Collections.singletonMap("$1$",
                        BaseDimensions.functionField(
                                BaseDimensions.formula("DATEDELTA($1$, 3)", Collections.singletonMap("$1$", firstDateDimension), false, Type.Date),
                                BasicDisaggregateFunction.YEAR_OF_DATE,
                                Type.Date
                        )), false, Type.Date),
                BasicDisaggregateFunction.YEAR_WEEKCOUNT,
                Type.Date
        );
        // The week number is the whole days from that start date to the raw date field, divided by
        // 7, plus one: 0 days gives 1, and 14 days gives 3.
        return DimensionUtils.checkFormula(
                BaseDimensions.formula("TOINTEGER(DATEDIF($1$, $2$, \"D\") / 7) + 1",
                        new MapBuilder()
                                .add("$1$", firstDayOfFirstWeek)
                                .add("$2$", firstDateDimension.getDimension())
                                .build(),
                        false, Type.Int)
        );
    }
}
