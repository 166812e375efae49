/*
 * Static helpers that classify, convert and copy Dimension trees, mostly by running a small
 * visitor over the tree. The predicates (isAgg, isAggFormula, isSimpleDimensionFilter,
 * isOneFloorDimension and the has* searches) walk nested formula, case-when, function and
 * aggregate nodes and combine the children's answers, so each one settles a question for a whole
 * expression. The converters go from Projection to Dimension through
 * DimensionFromProjectionVisitor, and from Dimension to Projection for WHERE-style filters, HAVING
 * filters and BI dimensions. They use the predicates to decide between the aggregate and the plain
 * form. Several visitors throw UnsupportedOperationException for ConditionDimension and for the
 * kinds they cannot translate, so callers must keep those out.
 */
package com.solberix.selector.helper;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.bicriteria.bidimension.BIFieldDimension;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.visitor.BIConditionConvertVisitor;
import com.solberix.selector.helper.visitor.BaseFalseDimensionVisitor;
import com.solberix.selector.helper.visitor.DeepMatchDimensionVisitor;
import com.solberix.selector.helper.visitor.DimensionFromProjectionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.helper.CalculatorItem;
import com.solberix.selector.translator.helper.DimensionCopyVisitor;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class DimensionHelper {


    /**
     * Returns null for a null input; otherwise DimensionCopyVisitor rebuilds the tree node by
     * node.
     */
    public static Dimension deepCopy(Dimension dimension) {
        if (dimension == null) {
            return null;
        }
        return dimension.accept(new DimensionCopyVisitor());
    }

    /**
     * The group list may be null and is handed to the visitor unchanged; fromDisProjection uses
     * the visitor's no-group constructor instead.
     */
    public static Dimension fromProjection(Projection projection, @Nullable List<Dimension> groups) {
        return projection.accept(new DimensionFromProjectionVisitor(groups));
    }

    public static Dimension fromDisProjection(DisaggregateProjection disaggregateProjection) {
        return disaggregateProjection.accept(new DimensionFromProjectionVisitor());
    }

    public static Dimension fromAggregateProjection(AggregateProjection aggregateProjection, List<Dimension> groups) {
        return aggregateProjection.accept(new DimensionFromProjectionVisitor(groups));
    }

    /**
     * Builds the projection for a non-aggregate filter. If findAlias already knows a column for
     * this dimension, the result is a plain field reference to that alias, typed like the
     * dimension. Otherwise the dimension is parsed into a full disaggregate expression, and
     * findAlias is passed along so nested parts can still resolve to existing columns. Both paths
     * label the result with the selector's group column alias.
     */
    public static Projection toDimensionFilterProjection(Dimension dimension, SelectorNode selectorNode, Function<Dimension, String> findAlias) {
        String apply = findAlias.apply(dimension);
        if (apply == null) {
            return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, selectorNode.getGroupColumnAlias(dimension));
        }
        return BaseProjections.field(apply, dimension.getType(), selectorNode.getGroupColumnAlias(dimension));
    }

    /**
     * Resolves a HAVING operand in priority order. First, a value the aggregate formula toolbox
     * has already computed is referenced by its alias. Next, an aggregate formula is rebuilt as a
     * summary expression. Last, anything else is treated as a group column.
     */
    public static Projection toHavingProjection(Dimension conditionDim, SelectorNode selectorNode, Function<Dimension, String> findAlias) {
        CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
        CalculatorItem any = formulaToolBox.getAnyItem(conditionDim);
        if (any != null) {
            return BaseProjections.field(any.getAlias(), any.getType());
        }
        // Only a bare AggDimension has its own summary column alias. A formula that merely
        // contains aggregates is parsed with a null alias.
        if (DimensionHelper.isAggFormula(conditionDim)) {
            String fieldAlias = null;
            if (conditionDim instanceof AggDimension) {
                fieldAlias = selectorNode.getSummaryColumnAlias((AggDimension) conditionDim);
            }
            return ProjectionConvertUtils.parseSummary(conditionDim, fieldAlias, findAlias);
        }
        // The group column alias is used both as the referenced field name and as the output
        // alias.
        String alias = selectorNode.getGroupColumnAlias(conditionDim);
        return BaseProjections.field(alias, conditionDim.getType(), alias);
    }

    /**
     * True when the whole expression can be evaluated row by row: fields, constants and defines
     * qualify, and formulas qualify only if they are non-aggregate and every parameter qualifies.
     * Example: a formula with paras {a: FieldDimension, b: AggDimension} passes a, then fails at b
     * and returns false.
     */
    public static boolean isSimpleDimensionFilter(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                if (dimension.isAggregate()) {
                    return false;
                }
                // A non-aggregate formula with no parameters finishes the loop and counts as
                // simple.
                for (Dimension value : dimension.getParas().values()) {
                    if (!value.accept(this)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                // Case-when and function-field wrappers are as simple as the dimension they wrap.
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return false;
            }

        });
    }

    /**
     * True if an aggregation appears anywhere in the expression. Agg and table-calculation nodes
     * always count; wrappers and formulas take their answer from their children. Example: a
     * FunctionFieldDimension around an AggDimension returns true through the inner visit.
     */
    public static boolean isAgg(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineSourceDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                // anyMatch returns false for a formula with no parameters.
                return dimension.getParas().values().stream().anyMatch(d -> d.accept(this));
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                // A window counts as aggregate only when it is not a detail window.
                return !dimension.isDetail();
            }

        });
    }

    /**
     * A dimension that equals one of the groups is accepted even if it is aggregate. Otherwise it
     * must pass isSimpleDimensionFilter. The groups list must not be null.
     */
    public static boolean isDimensionFilter(Dimension dimension, List<Dimension> groups) {
        if (groups.contains(dimension)) {
            return true;
        }
        return isSimpleDimensionFilter(dimension);
    }


    /**
     * Recursively converts a selector dimension into a BIFieldDimension that wraps an equivalent
     * Projection; every child is translated first and its projection is reused. Define, condition,
     * table-calculation and window dimensions are rejected with UnsupportedOperationException.
     */
    public static BIDimension translateBIDimension(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<BIDimension>() {
            @Override
            public BIDimension visit(FieldDimension dimension) {
                Projection projection = BaseProjections.field(dimension.getName(), dimension.getType(), dimension.getAlias());
                return new BIFieldDimension(projection);
            }

            @Override
            public BIDimension visit(ConstantDimension dimension) {
                Projection projection = BaseProjections.constant(dimension.getValue(), dimension.getType(), dimension.getAlias());
                return new BIFieldDimension(projection);
            }

            @Override
            public BIDimension visit(DefineDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public BIDimension visit(FormulaDimension dimension) {
                Projection projection;
                // isAggFormula picks the projection form. In the aggregate branch every translated
                // parameter is cast to AggregateProjection; in the plain branch every one is cast
                // to DisaggregateProjection, so all parameters of a formula must translate to the
                // same kind.
                if (isAggFormula(dimension)) {
                    Map<String, AggregateProjection> paras = dimension.getParas().entrySet()
                            .stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> (AggregateProjection) entry.getValue().accept(this).getProjection()));
                    projection = BaseProjections.aggFormula(dimension.getFormula(), paras, dimension.getType());
                } else {
                    Map<String, DisaggregateProjection> paras = dimension.getParas().entrySet()
                            .stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> (DisaggregateProjection) entry.getValue().accept(this).getProjection()));
                    projection = BaseProjections.calculate(dimension.getFormula(), paras, dimension.getType());
                }
                return new BIFieldDimension(projection);
            }

            @Override
            public BIDimension visit(CaseWhenDimension dimension) {
                // The wrapped dimension must translate to a disaggregate projection, and the
                // custom group column supplies the case-when branches.
                Projection projection = BaseProjections.caseWhen((DisaggregateProjection) dimension.getDimension().accept(this).getProjection(), dimension.getCustomGroupColumn(), dimension.getAlias());
                return new BIFieldDimension(projection);
            }

            @Override
            public BIDimension visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public BIDimension visit(FunctionFieldDimension dimension) {
                // The inner dimension must translate to a disaggregate projection before the
                // function is applied to it.
                DisaggregateProjection inner = (DisaggregateProjection) dimension.getDimension().accept(this).getProjection();
                Projection functionProjection = new DisaggregateBasicFunctionProjection(dimension.getFunction(), inner, dimension.getType(), dimension.getAlias());
                return new BIFieldDimension(functionProjection);
            }

            @Override
            public BIDimension visit(AggDimension dimension) {
                Dimension innerDim = dimension.getDimension();
                final Projection innerProjection = innerDim.accept(this).getProjection();
                //这里获取不到就证明完蛋了
                if (innerProjection == null) {
                    throw new IllegalArgumentException();
                }
                // Functions that FixedAggregateFunction treats as operators return the inner
                // projection itself. No aggregate wrapper is added, and this dimension's condition
                // and alias are not applied.
                if (FixedAggregateFunction.isOperator(dimension.getFunction().getName())) {
                    return new BIFieldDimension(innerProjection);
                }
                Condition projectionCondition = null;
                if (dimension.getCondition() != null) {
                    // The dimension's own condition, if any, is converted to a BI condition and
                    // becomes the aggregate's filter.
                    projectionCondition = dimension.getCondition().accept(new BIConditionConvertVisitor(null));
                }
                Projection projection = ProjectionConvertUtils.createAgg((DisaggregateProjection) innerProjection,
                        projectionCondition, dimension.getFunction(), dimension.getType(), dimension.getParaMap(), dimension.getAlias());
                return new BIFieldDimension(projection);
            }

            @Override
            public BIDimension visit(TabCalDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public BIDimension visit(WindowDimension dimension) {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Narrower than isAgg: it returns true only for an AggDimension, or for a formula whose
     * parameters reach one through nested formulas. Case-when, function-field, table-calculation
     * and window nodes all stop the search with false. Example: formula(FunctionField(Agg)) is
     * false here but true for isAgg.
     */
    public static boolean isAggFormula(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<Boolean>() {

            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                // A formula with no parameters is not an aggregate formula.
                return dimension.getParas().values().stream().anyMatch(para -> para.accept(this));
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineSourceDimension dimension) {
                return false;
            }
        });
    }

    /**
     * Only a DefineDimension marked as a column returns true; every other kind gets the
     * BaseFalseDimensionVisitor answer.
     */
    public static boolean isColumnDefineDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(DefineDimension dimension) {
                return dimension.isColumn();
            }
        });
    }

    /**
     * The complement of isColumnDefineDimension for defines: a define that is not a column is
     * taken as a measure.
     */
    public static boolean isMeasureDefineDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(DefineDimension dimension) {
                return !dimension.isColumn();
            }
        });
    }

    public static boolean isAggDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(AggDimension dimension) {
                return true;
            }
        });
    }

    public static boolean isFormulaAggDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(AggDimension dimension) {
                // An AggDimension answers true only when its function is exactly FORMULA_AGG.
                return dimension.getFunction() == FixedAggregateFunction.FORMULA_AGG;
            }
        });
    }

    /**
     * The deep search for aggregate windows outside defines runs first. The second visitor then
     * looks for a TabCalDimension, descending only through an AggDimension's inner dimension and a
     * DefineDimension's agg.
     */
    public static boolean hasTableCal(Dimension dimension) {
        return hasAggWindowDimensionExcludeDefine(dimension) || dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(TabCalDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return dimension.getAgg().accept(this);
            }
        });
    }


    /**
     * Searches the whole tree with DeepMatchDimensionVisitor for any DefineDimension node.
     */
    public static boolean hasDef(Dimension dimension) {
        return dimension.accept(new DeepMatchDimensionVisitor(d -> d instanceof DefineDimension));
    }

    public static boolean isFunctionDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return true;
            }
        });
    }

    public static boolean isConstantDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(ConstantDimension dimension) {
                return true;
            }
        });
    }

    public static boolean isFormulaDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(FormulaDimension dimension) {
                return true;
            }
        });
    }

    public static boolean hasAggWindowDimension(Dimension dimension) {
        // Detail windows are excluded, so only aggregating windows match.
        return dimension.accept(new DeepMatchDimensionVisitor(d -> d instanceof WindowDimension && !((WindowDimension) d).isDetail()));
    }

    public static boolean hasWindowDimension(Dimension dimension) {
        return dimension.accept(new DeepMatchDimensionVisitor(d -> d instanceof WindowDimension));
    }

    /**
     * DefineDimension nodes are answered by match on the node itself instead of the visitor's
     * default handling, which keeps the search out of a define's contents.
     */
    public static boolean hasAggWindowDimensionExcludeDefine(Dimension dimension) {
        return dimension.accept(new DeepMatchDimensionVisitor(d -> d instanceof WindowDimension && !((WindowDimension) d).isDetail() && isAgg(d)) {
            @Override
            public Boolean visit(DefineDimension dimension) {
                return match(dimension);
            }
        });
    }

    public static boolean hasAggFormulaDimensionExcludeDefine(Dimension dimension) {
        // Uses the same define override as the window search and matches formulas flagged as
        // aggregate.
        return dimension.accept(new DeepMatchDimensionVisitor(d -> d instanceof FormulaDimension && ((FormulaDimension) d).isAggregate()) {
            @Override
            public Boolean visit(DefineDimension dimension) {
                return match(dimension);
            }
        });
    }


    /**
     * Lists the functions treated as basic aggregates. AVG, APPEND, PERCENTILE,
     * APPROXIMATE_DISTINCT_COUNT, FORMULA_AGG and any other constant fall to false.
     */
    public static boolean isBasicAggFunction(FixedAggregateFunction function) {
        switch (function) {
            case SUM:
            case MAX:
            case MIN:
            case COUNT:
            case DISTINCT_COUNT:
            case SUM_SQUARE:
            case VARIANCE:
            case STANDARD_DEVIATION:
            case MEDIAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for a single-level expression: a field, a constant, a function field (whatever it
     * wraps), or a non-aggregate formula whose parameters are all one-floor. Example:
     * formula(Field, Constant) is true, and a non-aggregate formula with no parameters is also
     * true, because allMatch on an empty stream returns true.
     */
    public static boolean isOneFloorDimension(Dimension dimension) {
        return dimension.accept(new BaseFalseDimensionVisitor() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                return !dimension.isAggregate() && dimension.getParas().values().stream().allMatch(sub -> sub.accept(this));
            }

        });
    }
}
