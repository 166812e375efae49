/*
 * For DefineDimensions whose auto-earlier context asks for it and that already hold at least one
 * compare-earlier filter, this adds an earlier EQUALS condition for each group whose basic fields
 * are not yet covered. The two refreshCriteria overloads apply this rule through the refresh
 * translators for direct and analysis criteria. getBasicField reduces a dimension to the
 * field-like dimensions it rests on, copied with their alias set to null. Coverage is judged by
 * overlap between those sets.
 */
package com.solberix.selector.helper.def;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.AbstractDimensionRefreshAnalysisCriteriaTranslator;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DefineEarlierFillHelper {
    public static DirectCriteria refreshCriteria(DirectCriteria criteria) {
        return new AbstractDimensionRefreshCriteriaTranslator(criteria) {
            @Override
            protected Dimension updateDimension(Dimension dimension) {
                return DefineEarlierFillHelper.updateDimension(dimension);
            }
        }.refresh();
    }

    public static AnalysisCriteria refreshCriteria(AnalysisCriteria criteria) {
        return new AbstractDimensionRefreshAnalysisCriteriaTranslator(criteria) {
            @Override
            protected Dimension updateDimension(Dimension dimension) {
                return DefineEarlierFillHelper.updateDimension(dimension);
            }
        }.refresh();
    }

    private static Dimension updateDimension(Dimension dimension) {
        return dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                // The dimension is refreshed first, and the result is then handed to the base
                // visitor's own handling.
                return super.visit(refresh(dimension));
            }
        });
    }

    private static DefineDimension refresh(DefineDimension dimension) {
        DefineDimension.AutoEarlierContext context = dimension.getAutoEarlierContext();
        // A null context, a context that does not ask for auto-earlier, or no existing
        // compare-earlier filter each leave the dimension unchanged.
        if (context != null && context.isNeedAutoEarlier() && hasEarlier(dimension)) {
            List<Dimension> groups = dimension.getGroups();
            // Fields already covered are the union of the fields on both sides of the existing
            // earlier compares and the fields of the excluded groups.
            Set<Dimension> existBasicFields = CollectionUtils.mergeSet(
                    getExistBasicFields(dimension.getEarlierFilters()),
                    context.getAutoEarlierExcludeGroups()
                            .stream()
                            .map(DefineEarlierFillHelper::getBasicField)
                            .flatMap(Collection::stream)
                            .collect(Collectors.toSet())
            );
            // For example, with groups [region, year] and an existing compare of year to earlier
            // year, only region is added, as earlierCompare(region, EQUALS, region, false). A
            // constant group has no basic fields, so it is always added.
            List<Condition> extraEarlierConditions = groups.stream()
                    .filter(g -> !inEarlier(g, existBasicFields))
                    .map(DimensionUtils::copyAndSetAliasNull)
                    .map(d -> BaseDimRestrictions.earlierCompare(d, Comparator.EQUALS, d, false))
                    .collect(Collectors.toList());
            // When there is nothing to add, the same instance is returned.
            if (CollectionUtils.isEmpty(extraEarlierConditions)) {
                return dimension;
            }

            List<Condition> earlierConditions = CollectionUtils.merge(dimension.getEarlierFilters(), extraEarlierConditions);
            // The context is passed as null, so refreshing the result again leaves it unchanged at
            // the context check.
            return BaseDimensions.fixed(dimension.getGroups(), dimension.getAgg(), earlierConditions,
                    dimension.getBaseFilters(), dimension.getSubQueryFilters(), dimension.getHeaderFilters(), null,
                    dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
        }
        return dimension;
    }

    private static boolean hasEarlier(DefineDimension dimension) {
        // Null earlier filters are treated as empty.
        return CollectionUtils.ensureNotNull(dimension.getEarlierFilters())
                .stream()
                .anyMatch(ConditionHelper::hasCompareEarlierCondition);
    }

    private static boolean inEarlier(Dimension dimension, Set<Dimension> existBasicFields) {
        return getBasicField(dimension).stream().anyMatch(existBasicFields::contains);
    }

    private static Set<Dimension> getExistBasicFields(List<Condition> earlierConditions) {
        // earlierConditions is not null here, because hasEarlier has already found a match. Only
        // compares where both sides have basic fields count, and both sides' fields are collected.
        return earlierConditions.stream()
                .map(ConditionHelper::getEarlierConditions)
                .flatMap(Collection::stream)
                .filter(c -> getBasicField(c.getDimension()).size() > 0 && getBasicField(c.getEarlierDimension()).size() > 0)
                .map(c -> CollectionUtils.mergeSet(getBasicField(c.getDimension()), getBasicField(c.getEarlierDimension())))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    private static Set<Dimension> getBasicField(Dimension dimension) {
        return dimension.accept(new DefaultHandleDimensionVisitor<Set<Dimension>>() {
            @Override
            public Set<Dimension> visit(FieldDimension dimension) {
                return getFieldSet(dimension);
            }

            @Override
            public Set<Dimension> visit(ConstantDimension dimension) {
                return new HashSet<>();
            }

            @Override
            public Set<Dimension> visit(DefineDimension dimension) {
                return getFieldSet(dimension);
            }

            @Override
            public Set<Dimension> visit(FormulaDimension dimension) {
                // An aggregate formula contributes no fields. A basic-field formula counts as a
                // field itself, and any other formula contributes the union of its parameters'
                // fields.
                if (dimension.isAggregate()) {
                    return defaultHandle(dimension);
                } else {
                    if (dimension.isBasicField()) {
                        return getFieldSet(dimension);
                    } else {
                        return dimension.getParas()
                                .values()
                                .stream()
                                .map(d -> d.accept(this))
                                .flatMap(Collection::stream)
                                .collect(Collectors.toSet());
                    }
                }
            }

            @Override
            public Set<Dimension> visit(CaseWhenDimension dimension) {
                // Case-when and function dimensions reduce to the dimension they wrap.
                return dimension.getDimension().accept(this);
            }

            @Override
            public Set<Dimension> visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Set<Dimension> visit(DefineSourceDimension dimension) {
                return getFieldSet(dimension);
            }

            @Override
            public Set<Dimension> visit(WindowDimension dimension) {
                // A detail window counts as a field itself; a non-detail window throws, which
                // makes the whole refresh fail.
                if (dimension.isDetail()) {
                    return getFieldSet(dimension);
                }
                throw new UnsupportedOperationException();
            }

            private Set<Dimension> getFieldSet(Dimension... d) {
                // Copies are made with the alias set to null, the same normalization applied to
                // the groups used in the added conditions.
                return Arrays.stream(d)
                        .map(DimensionUtils::copyAndSetAliasNull)
                        .collect(Collectors.toSet());
            }

            @Override
            protected Set<Dimension> defaultHandle(Dimension dimension) {
                // Any dimension type not handled above contributes no fields.
                return new HashSet<>();
            }
        });
    }
}
