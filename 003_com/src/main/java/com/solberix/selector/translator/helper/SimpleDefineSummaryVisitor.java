/*
 * Tries to turn an aggregate over define dimensions into a simpler aggregate computed with the
 * enclosing groups. Each case returns either a rewritten aggregate or the aggregate given at
 * construction when its preconditions fail. Defines recurse with their own group list, formulas
 * recurse into their parameters, and table calculations recurse into their inner dimension. Nested
 * visitors share directCounter, so every generated field alias draws from one counter.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SimpleDefineSummaryVisitor implements DimensionVisitor<AggDimension> {

    /**
     * Groups of the enclosing level; define groups are compared against these, ignoring alias, to
     * decide whether a define can fold into the outer aggregation.
     */
    private final List<Dimension> parentGroups;
    private final List<Condition> baseFilters;
    private final Map<List<Dimension>, Condition> dimensionFilters;
    /**
     * Returned unchanged whenever a case finds nothing to simplify.
     */
    private AggDimension aggDimension;
    private DirectCounter directCounter;
    /**
     * Set once from DefineHelper.isCountFixed; in several branches below it decides whether the
     * result is wrapped by createAggFormula.
     */
    private boolean countFixed;
    private Dialect dialect;

    public SimpleDefineSummaryVisitor(List<Dimension> parentGroups,
                                      List<Condition> baseFilters,
                                      Map<List<Dimension>, Condition> dimensionFilters,
                                      AggDimension aggDimension,
                                      DirectCounter directCounter, Dialect dialect) {
        this.parentGroups = parentGroups;
        this.baseFilters = baseFilters;
        this.dimensionFilters = dimensionFilters;
        this.aggDimension = aggDimension;
        this.countFixed = DefineHelper.isCountFixed(aggDimension);
        this.directCounter = directCounter;
        this.dialect = dialect;
    }

    @Override
    public AggDimension visit(FieldDimension dimension) {
        return aggDimension;
    }

    @Override
    public AggDimension visit(ConstantDimension dimension) {
        return aggDimension;
    }

    @Override
    public AggDimension visit(DefineDimension dimension) {
        // Each early return leaves the aggregate as it is. This applies to defines with earlier
        // filters, defines whose filters differ from this level's, column defines,
        // table-calculation aggregates and aggregates containing window dimensions.
        if (CollectionUtils.isNotEmpty(dimension.getEarlierFilters())) {
            return aggDimension;
        }
        if (!Objects.equals(dimension.getBaseFilters(), baseFilters) || !Objects.equals(dimension.getSubQueryFilters(), dimensionFilters) || dimension.isColumn()) {
            return aggDimension;
        }
        if (dimension.getAgg().getFunction() == FixedAggregateFunction.TABCAL_AGG) {
            return aggDimension;
        }
        if (DimensionHelper.hasAggWindowDimensionExcludeDefine(dimension.getAgg())) {
            return aggDimension;
        }
        // Rebuilds a filter architecture from only this level's base and dimension filters. Work
        // continues only if the define's resulting dimension filters still equal this level's.
        FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(new ArrayList<>(), baseFilters, dimensionFilters, new ArrayList<>(), new ArrayList<>());
        Map<List<Dimension>, Condition> dimensionsFilters = DefineHelper.getDimensionFilterWithDefine(dimension, filterArchitecture, dialect);
        if (Objects.equals(dimensionsFilters, dimensionFilters) && !dimension.isColumn()) {
            List<Dimension> thisGroups = DefineHelper.getGroupWithDefine(dimension, parentGroups);
            AggDimension fixedAgg = dimension.getAgg();
            // The define's own aggregate is simplified first, by a new visitor that uses the
            // define's group list as its parent groups.
            AggDimension optimized = fixedAgg.accept(new SimpleDefineSummaryVisitor(thisGroups, baseFilters, dimensionFilters, fixedAgg, directCounter, dialect));
            DefineDimension optimizeFixed = new DefineDimension(dimension.getGroups(), optimized,
                    dimension.getEarlierFilters(), dimension.getBaseFilters(), dimension.getSubQueryFilters(), dimension.getHeaderFilters(), dimension.getAutoEarlierContext(), dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
            AggDimension optimizeAgg = new AggDimension(optimizeFixed, this.aggDimension.getCondition(), this.aggDimension.getFunction(), this.aggDimension.getParaMap(), this.aggDimension.getAlias());
            // When the define groups by exactly the enclosing groups, alias ignored, the define
            // wrapper is dropped. The simplified inner aggregate is wrapped if count-fixed, its
            // window functions are remapped to the parent group positions, and it gets a fresh
            // field alias. When parentGroups contains the define's groups and the aggregate is
            // count-fixed, the rebuilt outer aggregate is wrapped; otherwise it is returned as
            // built.
            if (DimensionUtils.collectionEqualsWithoutAlias(thisGroups, parentGroups)) {
                optimized = countFixed ? DefineHelper.createAggFormula(optimized, dialect) : optimized;
                optimized = (AggDimension) refreshGroups(optimized, thisGroups, parentGroups);
                optimized.setAlias(AliasUtils.createFieldName(directCounter.getFieldAliasCounter()));
                return optimized;
            } else if (DimensionUtils.containsCollectionWithoutAlias(parentGroups, thisGroups) && countFixed) {
                return DefineHelper.createAggFormula(optimizeAgg, dialect);
            }
            return optimizeAgg;
        }
        return aggDimension;
    }


    @Override
    public AggDimension visit(FormulaDimension dimension) {
        // Only formulas that contain defines and are aggregate-define or disaggregated-define
        // formulas are considered; all others return the original aggregate.
        List<DefineDimension> fixedList = DefineHelper.getDefine(dimension);

        if (needSimpleFormula(dimension, fixedList)) {
            if (DefineHelper.hasAggDefineFormula(dimension)) {
                // Each parameter is cast to AggDimension and simplified by its own visitor, and
                // the formula is then re-wrapped as a formula aggregate. A parameter that is not
                // an AggDimension throws ClassCastException.
                Map<String, Dimension> paras = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(new SimpleDefineSummaryVisitor(parentGroups, baseFilters, dimensionFilters, (AggDimension) entry.getValue(), directCounter, dialect))));
                return BaseDimensions.formulaAgg(new FormulaDimension(dimension.getFormula(), paras, true, dimension.isBasicField(), dimension.getType(), dimension.getAlias()));
            }
            // Parameters are visited with this same visitor, and the result becomes a formula
            // aggregate that is wrapped if count-fixed. The fresh alias is set on a deep copy of
            // that result.
            if (isDisAggFormulaDefSimple(dimension, fixedList)) {
                Map<String, Dimension> paras = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this)));
                AggDimension newFormula = BaseDimensions.formulaAgg(new FormulaDimension(dimension.getFormula(), paras, true, dimension.isBasicField(), dimension.getType(), dimension.getAlias()));
                newFormula = countFixed ? DefineHelper.createAggFormula(newFormula, dialect) : newFormula;
                newFormula = (AggDimension) DimensionHelper.deepCopy(newFormula);
                newFormula.setAlias(AliasUtils.createFieldName(directCounter.getFieldAliasCounter()));
                return newFormula;
            }
        }
        return aggDimension;
    }

    /**
     * True only when every define in the list meets four conditions. Its group list, built by
     * getGroupWithDefine from parentGroups, must equal parentGroups ignoring alias. Its sub-query
     * and base filters must equal this level's, it must have no earlier filters, and its aggregate
     * must not be a table calculation.
     */
    private boolean isDisAggFormulaDefSimple(FormulaDimension dimension, List<DefineDimension> fixedList) {
        return DefineHelper.isDisAggDefineFormula(dimension) &&
                fixedList.stream().allMatch(def -> DimensionUtils.collectionEqualsWithoutAlias(DefineHelper.getGroupWithDefine(def, parentGroups), parentGroups) &&
                        Objects.equals(def.getSubQueryFilters(), dimensionFilters) &&
                        Objects.equals(def.getBaseFilters(), baseFilters)
                        && CollectionUtils.isEmpty(def.getEarlierFilters())
                        && def.getAgg().getFunction() != FixedAggregateFunction.TABCAL_AGG);
    }

    /**
     * Needs at least one define, and DefineHelper must class the formula as aggregate-define or
     * disaggregated-define.
     */
    public boolean needSimpleFormula(FormulaDimension dimension, List<DefineDimension> fixedList) {
        return CollectionUtils.isNotEmpty(fixedList) && (DefineHelper.hasAggDefineFormula(dimension) || DefineHelper.isDisAggDefineFormula(dimension));
    }

    @Override
    public AggDimension visit(CaseWhenDimension dimension) {
        return aggDimension;
    }

    @Override
    public AggDimension visit(ConditionDimension dimension) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AggDimension visit(FunctionFieldDimension dimension) {
        return aggDimension;
    }

    @Override
    public AggDimension visit(AggDimension dimension) {
        // Aggregate wrappers are transparent here: the result is whatever the operand's visit
        // produces.
        return dimension.getDimension().accept(this);
    }

    @Override
    public AggDimension visit(TabCalDimension dimension) {
        // If the inner result already uses TABCAL_AGG, the original aggregate is returned rather
        // than wrapping it again. Otherwise the table calculation is rebuilt around the simplified
        // inner result and wrapped as a table-calculation aggregate.
        AggDimension inner = dimension.getDimension().accept(this);
        if (inner.getFunction() == FixedAggregateFunction.TABCAL_AGG) {
            return aggDimension;
        }
        TabCalDimension tabCal = BaseDimensions.tableCal(dimension.getGroups(), inner, dimension.getTableCalFunction(), dimension.isSecond());
        return BaseDimensions.tableCalAgg(tabCal);
    }

    @Override
    public AggDimension visit(WindowDimension dimension) {
        return aggDimension;
    }

    /**
     * Requires every old group to appear in newGroups, alias ignored, or it throws. The index
     * function maps a position in oldGroups to the matching position in newGroups; for example,
     * old [b] and new [a, b] map 0 to 1. Window period functions are rewritten with this map and
     * the new group count, while defines are left as they are.
     */
    private Dimension refreshGroups(Dimension dimension, List<Dimension> oldGroups, List<Dimension> newGroups) {
        if (!DimensionUtils.containsCollectionWithoutAlias(newGroups, oldGroups)) {
            throw new UnsupportedOperationException();
        }
        Function<Integer, Integer> index = i -> DimensionUtils.indexOfWithoutAlias(newGroups, oldGroups.get(i));
        return dimension.accept(new AbstractDimensionUpdateVisitor() {


            @Override
            public Dimension visit(DefineDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                WindowFunction function = TabCalDimensionTranslateUtils.refreshPeriodFunction(dimension.getFunction(), index, newGroups.size());
                dimension = BaseDimensions.window(function, dimension.getPartitionBy(), dimension.getOrderBy(), dimension.getFrame(),
                        dimension.isDetail(), dimension.getType(), dimension.getAlias());
                return super.visit(dimension);
            }
        });
    }


}
