/*
 * Rewrites a parsed formula tree so that each parameter reference, aggregate call, window call and
 * DEF call becomes a plain variable node whose name is the key returned when the matching
 * dimension is registered with the shared ParamDimensionSelector. Ordinary functions and constants
 * are copied with their children rewritten recursively. DEF calls are split into a summary, a
 * group list and an optional condition list, and are assembled into a fixed define dimension.
 * Sub-expressions that must themselves become dimensions are parsed by a fresh child visitor with
 * its own selector. The child's collected parameters are then folded into one formula dimension.
 */
package com.solberix.selector.helper.formula;

import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.expression.api.Expression;
import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.SimpleConstantNode;
import com.solberix.expression.impl.parse.node.SimpleFunctionNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.AbstractDefaultValueFormulaNodeVisitor;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.FixedAggregateFunctionParaHelper;
import com.solberix.selector.helper.function.AggFunctionManager;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AvailableWindowDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.formula.SelectFormulaConditionParserVisitor;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

public class SpecialFormulaNodeParserVisitor implements FormulaParserVisitor<FormulaNode> {
    //自动判断前后
    private final boolean useDefAutoEarlier = SystemConfigManager.getSystemConfig().useDefAutoEarlier();

    /**
     * Only names found in this map are replaced by registered dimensions; other variable names
     * pass through unchanged.
     */
    protected final Map<String, Dimension> param;
    /**
     * Collects every dimension produced during the walk; the key returned by add becomes the
     * variable name in the rewritten tree.
     */
    protected final ParamDimensionSelector selector;
    private final Expression expression;
    private final FormulaNodeContext context;
    private final Consumer<FunctionNode> check;
    private final Function<String, Condition> conditionGetter;
    private final BiFunction<DefineDimension, CleanResults, Dimension> cleanWrapper;

    public SpecialFormulaNodeParserVisitor(Map<String, Dimension> param, FormulaNodeContext context) {
        this.param = param;
        this.context = context;
        this.expression = context.getExpression();
        this.selector = context.getParamSelector();
        this.check = context.getChecker();
        // With no getter in the context, every aggregate gets a null condition.
        this.conditionGetter = Optional.ofNullable(context.getConditionGetter()).orElse(id -> null);
        // With no wrapper in the context, the define dimension is used as built and clean results
        // are ignored.
        this.cleanWrapper = Optional.ofNullable(context.getCleanWrapper()).orElse((defineDimension, cleanIds) -> defineDimension);
    }

    @Override
    public FormulaNode visit(VariableNode variableNode) {
        // A known parameter is first normalised by parseVariableNodeDimension, so nested formula
        // dimensions are re-parsed before registration.
        Dimension dimension = param.get(variableNode.getName());
        if (dimension != null) {
            dimension = parseVariableNodeDimension(dimension);
            String add = selector.add(dimension);
            return new SimpleVariableNode(add, variableNode.getValue());
        } else {
            return new SimpleVariableNode(variableNode.getName(), variableNode.getValue());
        }
    }

    @Override
    public FormulaNode visit(ConstantNode constantNode) {
        return new SimpleConstantNode(constantNode.getName(), constantNode.getConstant());
    }

    @Override
    public FormulaNode visit(FunctionNode functionNode) {
        // The aggregate test runs before the window and DEF tests, so a name matching more than
        // one kind is handled by the first match.
        if (isAgg(functionNode.getName())) {
            return dealAggFunction(functionNode);
        }
        if (AnalysisFunctionManager.isWindowFunction(functionNode.getName())) {
            return dealWindowFunction(functionNode);
        }
        if (AnalysisFunctionManager.hasDEFFunction(functionNode.getName())) {
            return dealDefFunction(functionNode);
        }
        // Any other function keeps its name and operator, and each child is rewritten in order by
        // this same visitor.
        int childrenSize = functionNode.getChildrenSize();
        SimpleFunctionNode simpleFunctionNode = new SimpleFunctionNode(functionNode.getName(), functionNode.getOperator());
        for (int i = 0; i < childrenSize; i++) {
            FormulaNode childrenNode = functionNode.getChildrenNode(i);
            FormulaNode accept = childrenNode.accept(this);
            simpleFunctionNode.addChild(accept);
        }
        return simpleFunctionNode;
    }

    private FormulaNode dealWindowFunction(FunctionNode functionNode) {
        // The rank-versus-generic choice and the building of the window dimension are delegated;
        // the result is registered like any other dimension.
        Dimension windowDimension = new WindowDimensionCreator().create(functionNode, param, context);
        String add = selector.add(windowDimension);
        return new SimpleVariableNode(add, Constants.Null.OBJECT);
    }

    /**
     * A DEF call is laid out as child 0 the summary, child 1 the group list and child 2 the
     * condition list.
     */
    private FormulaNode dealDefFunction(FunctionNode node) {
        FormulaNode summaryNode = node.getChildrenNode(0);
        DefineType defineType = DefineHelper.getDefineType(node.getName());
        String name = summaryNode.getName();
        Map<String, Object> paraMap = Collections.emptyMap();
        List<Dimension> groups = parseGroupPara(node);
        // The group dimensions must be parsed before the summary, because the DEF and DEF_ADD
        // variants expose them as field sources to the summary parse.
        List<AvailableWindowDimension> availableWindowDimensions = getDEFFieldSourceDimensions(defineType, groups);
        FixedAggregateFunction function;
        Dimension dimension;
        // If the summary is itself an aggregate call such as SUM(x), then x is parsed as the
        // measured dimension and SUM supplies the function and its parameters.
        if (isAgg(name)) {
            function = FixedAggregateFunction.nameOf(name);
            FunctionNode summaryFunctionNode = (FunctionNode) summaryNode;
            dimension = createDimensionWithFieldSourceDimension(((FunctionNode) summaryNode).getChildrenNode(0), availableWindowDimensions);
            paraMap = FixedAggregateFunctionParaHelper.nameOf(function).getParaMapFromFunctionNode(summaryFunctionNode);
        } else {
            // Otherwise the whole summary is parsed; an aggregate result is unwrapped into its
            // inner dimension and function, and anything else is aggregated with FORMULA_AGG.
            dimension = createDimensionWithFieldSourceDimension(summaryNode, availableWindowDimensions);
            if (dimension instanceof AggDimension) {
                function = ((AggDimension) dimension).getFunction();
                dimension = ((AggDimension) dimension).getDimension();
            } else {
                function = FixedAggregateFunction.FORMULA_AGG;
            }
        }
        DefConditionResult defConditionResult = getDefConditionResult(node);
        DefineDimension.AutoEarlierContext autoEarlierContext = new DefineDimension.AutoEarlierContext(defConditionResult.isNeedAutoEarlier(), defConditionResult.getAutoEarlierExcludeGroups());
        // The wrapper receives the fixed dimension together with the clean results gathered from
        // the condition list.
        Dimension defineDimension = cleanWrapper.apply(
                BaseDimensions.fixed(
                        groups,
                        new AggDimension(dimension,
                                function,
                                paraMap),
                        defConditionResult.getConditions(),
                        Collections.emptyList(),
                        Collections.emptyMap(),
                        Collections.emptyList(),
                        autoEarlierContext,
                        false,
                        defineType,
                        null),
                defConditionResult.getCleanResults());
        String add = selector.add(defineDimension);
        return new SimpleVariableNode(add, Constants.Null.OBJECT);
    }

    /**
     * DEF starts from a new list holding only the field groups; DEF_ADD copies the context list
     * and appends them; any other type returns the context list as is.
     */
    private List<AvailableWindowDimension> getDEFFieldSourceDimensions(DefineType defineType, List<Dimension> groups) {
        List<AvailableWindowDimension> availableWindowDimensions = context.getAvailableWindowDimensions();
        if (defineType == DefineType.DEF || defineType == DefineType.DEF_ADD) {
            if (defineType == DefineType.DEF) {
                availableWindowDimensions = new ArrayList<>();
            } else {
                // Copied so that appending the DEF groups does not change the list held by the
                // shared context.
                availableWindowDimensions = new ArrayList<>(availableWindowDimensions);
            }
            // Only FieldDimension groups become field sources, each keeping its alias and tagged
            // as DEF.
            availableWindowDimensions.addAll(groups.stream()
                    .filter(FieldDimension.class::isInstance)
                    .map(FieldDimension.class::cast)
                    .map(d -> new AvailableWindowDimension(d, d.getAlias(), AvailableWindowDimension.AvailableWindowDimensionType.DEF))
                    .collect(Collectors.toList()));
        }
        return availableWindowDimensions;
    }

    /**
     * Without a second child, or when it is named EMPTYLIST, the DEF has no groups.
     */
    private List<Dimension> parseGroupPara(FunctionNode functionNode) {
        List<Dimension> groups = new ArrayList<>();
        if (functionNode.getChildrenSize() >= 2) {
            FormulaNode groupNode = functionNode.getChildrenNode(1);
            if ("EMPTYLIST".equals(groupNode.getName())) {
                return groups;
            }
            groupNode.accept(new FormulaNodeVisitor<Void>() {
                private void addGroupWithoutAlias(Dimension group) {
                    // Duplicates are compared ignoring alias, so a group list of ARRAY(a, b, a)
                    // yields the groups [a, b].
                    if (!DimensionUtils.containsWithoutAlias(groups, group)) {
                        groups.add(group);
                    }
                }

                @Override
                public Void visit(ConstantNode constantNode) {
                    Dimension group = createDimension(constantNode);
                    addGroupWithoutAlias(group);
                    return null;
                }

                @Override
                public Void visit(VariableNode variableNode) {
                    Dimension group = createDimension(variableNode);
                    addGroupWithoutAlias(group);
                    return null;
                }

                @Override
                public Void visit(FunctionNode functionNode) {
                    // An array node contributes one group per child; any other function node is
                    // treated as a single group expression.
                    if (DefineHelper.isArray(functionNode.getName())) {
                        int childrenSize = functionNode.getChildrenSize();
                        IntStream.range(0, childrenSize).forEach(i -> {
                            FormulaNode childrenNode = functionNode.getChildrenNode(i);
                            // Group dimensions are parsed against the context's field sources, not
                            // the DEF-specific list.
                            Dimension group = createDimension(childrenNode);
                            addGroupWithoutAlias(group);
                        });
                    } else {
                        Dimension group = createDimension(functionNode);
                        addGroupWithoutAlias(group);
                    }
                    return null;
                }
            });
        }
        return groups;
    }


    private DefConditionResult getDefConditionResult(FunctionNode functionNode) {
        DefConditionResult defConditionResult = new DefConditionResult();
        // Conditions are read only when there are exactly three children and the third is a
        // function node; other shapes give an empty result.
        if (functionNode.getChildrenSize() == 3) {
            FormulaNode formulaNode = functionNode.getChildrenNode(2);
            if (formulaNode instanceof FunctionNode) {
                FunctionNode conditionNode = (FunctionNode) formulaNode;
                if (DefineHelper.isArray(conditionNode.getName())) {
                    for (int i = 0; i < conditionNode.getChildrenSize(); i++) {
                        FormulaNode childrenNode = conditionNode.getChildrenNode(i);
                        dealOneNodeDefCondition(childrenNode, defConditionResult);
                    }
                } else {
                    dealOneNodeDefCondition(formulaNode, defConditionResult);
                }
            }
        }
        return defConditionResult;
    }


    private void dealOneNodeDefCondition(FormulaNode childrenNode, DefConditionResult defConditionResult) {
        // The checks run in a fixed order: AUTO, then CLEAN, then EARLIER, and anything left is
        // parsed as a filter condition.
        if (this.isAutoNode(childrenNode)) {
            defConditionResult.setNeedAutoEarlier(true);
        } else if (this.isCleanNode(childrenNode)) {
            selectCleanResult(defConditionResult, childrenNode);
        } else if (this.isAutoEarlierExcludeNode(childrenNode)) {
            FunctionNode functionNode = (FunctionNode) childrenNode;
            int childrenSize = functionNode.getChildrenSize();
            // An EARLIER node with no arguments adds nothing; otherwise only its first argument
            // becomes an excluded group.
            if (childrenSize > 0) {
                Dimension dimension = createDimension(((FunctionNode) childrenNode).getChildrenNode(0));
                defConditionResult.getAutoEarlierExcludeGroups().add(dimension);
            }
        } else {
            // Dimensions inside the condition are built with createDimension, so they see the
            // context's field sources.
            Condition condition = childrenNode.accept(new SelectFormulaConditionParserVisitor(this::createDimension));
            defConditionResult.getConditions().add(condition);
        }
    }


    private void selectCleanResult(DefConditionResult defConditionResult, FormulaNode childrenNode) {
        // isCLEAN is checked again here, so a node that reaches this method without that name adds
        // no clean result.
        if (AnalysisFunctionManager.isCLEAN(childrenNode.getName())) {
            CleanResult.TYPE cleanType = CleanResult.TYPE.fromName(childrenNode.getName());
            Set<String> cleanIds = getCleanIdsFromCleanNode(childrenNode);
            defConditionResult.getCleanResults().add(new CleanResult(cleanIds, cleanType));
        }
    }


    private Set<String> getCleanIdsFromCleanNode(FormulaNode cleanNode) {
        // A node that is not a function yields an empty set through the visitor default.
        return cleanNode.accept(new AbstractDefaultValueFormulaNodeVisitor<Set<String>>(new HashSet<>()) {
            @Override
            public Set<String> visit(FunctionNode functionNode) {
                Set<String> cleanIds = new HashSet<>();
                int childrenSize = functionNode.getChildrenSize();
                for (int i = 0; i < childrenSize; i++) {
                    FormulaNode cleanIdNode = functionNode.getChildrenNode(i);
                    // Each argument contributes its name only if it is a variable or a constant
                    // with a non-null name; other node kinds are skipped.
                    getCleanId(cleanIdNode).ifPresent(cleanIds::add);
                }
                return cleanIds;
            }

            private Optional<String> getCleanId(FormulaNode cleanIdNode) {
                return cleanIdNode.accept(new AbstractDefaultValueFormulaNodeVisitor<Optional<String>>(Optional.empty()) {
                    @Override
                    public Optional<String> visit(VariableNode variableNode) {
                        return Optional.ofNullable(variableNode.getName());
                    }

                    @Override
                    public Optional<String> visit(ConstantNode constantNode) {
                        return Optional.ofNullable(constantNode.getName());
                    }
                });
            }
        });
    }


    private boolean isAutoEarlierExcludeNode(FormulaNode childrenNode) {
        return useDefAutoEarlier && AnalysisFunctionManager.isEARLIER(childrenNode.getName());
    }

    private boolean isCleanNode(FormulaNode node) {
        return AnalysisFunctionManager.isCLEAN(node.getName());
    }

    private boolean isAutoNode(FormulaNode node) {
        return useDefAutoEarlier && isAuto(node.getName());
    }

    private boolean isAuto(String name) {
        // Only the exact spellings auto and AUTO match; mixed case such as Auto does not.
        return "auto".equals(name) || "AUTO".equals(name);
    }

    private FormulaNode dealAggFunction(FunctionNode node) {
        // The checker runs before any parsing, so it can reject the call first.
        check.accept(node);

        FixedAggregateFunction aggFunction = FixedAggregateFunction.nameOf(node.getName());
        Map<String, Object> paraMap;
        try {
            paraMap = FixedAggregateFunctionParaHelper.nameOf(aggFunction).getParaMapFromFunctionNode(node);
        } catch (Exception e) {
            // Any failure while reading the aggregate's parameters is rethrown as
            // UnsupportedOperationException, with the original cause kept.
            throw new UnsupportedOperationException(e);
        }
        FormulaNode childrenNode = node.getChildrenNode(0);
        // The optional filter condition is looked up by the name of the first argument, which is
        // also the aggregated expression.
        Condition apply = conditionGetter.apply(childrenNode.getName());

        AggDimension aggDimension = createAggDimension(aggFunction, apply, paraMap, childrenNode);
        String add = selector.add(aggDimension);
        return new SimpleVariableNode(add, Constants.Null.OBJECT);
    }

    @NotNull
    private AggDimension createAggDimension(FixedAggregateFunction aggFunction, Condition condition, Map<String, Object> paraMap, FormulaNode formulaNode) {
        Dimension dimension = createDimension(formulaNode);
        return new AggDimension(
                dimension,
                condition,
                aggFunction,
                paraMap);
    }

    @NotNull
    private Dimension createDimension(FormulaNode formulaNode) {
        // Uses the field sources from this visitor's context; DEF summaries call the variant that
        // takes a list instead.
        return createDimensionWithFieldSourceDimension(formulaNode, context.getAvailableWindowDimensions());
    }

    @NotNull
    private Dimension createDimensionWithFieldSourceDimension(FormulaNode formulaNode, List<AvailableWindowDimension> availableWindowDimensions) {
        // A fresh selector isolates the parameters of this sub-expression from those of the
        // enclosing formula.
        ParamDimensionSelector childParamSelector = new ParamDimensionSelector();
        // The child context carries the expression, clean wrapper, key map, field sources and
        // checker but no condition getter, so aggregates inside it get the null-returning default.
        FormulaNode accept = formulaNode.accept(new SpecialFormulaNodeParserVisitor(param, new FormulaNodeContext().setExpression(expression)
                .setCleanWrapper(cleanWrapper)
                .setParamSelector(childParamSelector)
                .setKeyIdMap(context.getKeyIdMap())
                .setAvailableWindowDimensions(availableWindowDimensions)
                .setChecker(check)));
        Map<String, Dimension> params = childParamSelector.getParams();
        // Maps each collected key to its dimension's type, so that the result type of the
        // rewritten node can be computed.
        Map<String, Type> collect = params.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getType()));
        // The reduced dimension is marked as aggregate when at least one collected parameter is an
        // aggregate.
        boolean isAgg = params.values().stream()
                .anyMatch(DimensionHelper::isAgg);
        return FormulaDimensionCreator.createToReduce(accept, params, isAgg, context.getExpression().resultType0(accept, collect));
    }


    private boolean isAgg(String name) {
        return AggFunctionManager.INSTANCE.isAggFunction(name);
    }



    private Dimension parseVariableNodeDimension(Dimension dimension) {
        // Leaves field, constant, define, condition, window and table-calculation dimensions
        // unchanged; it re-parses formulas and rebuilds wrappers around a normalised inner
        // dimension.
        return dimension.accept(new FoundationExpandDimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(DefineCleanDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(FieldDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(ConstantDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(DefineDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(FormulaDimension dimension) {
                // A formula parameter is re-parsed by the special parser, so its own parameters
                // are expanded the same way.
                return FormulaParserFactory.getSpecialFormulaDimensionParser(dimension, expression).parse();
            }

            @Override
            public Dimension visit(CaseWhenDimension dimension) {
                Dimension inner = dimension.getDimension().accept(this);
                return BaseDimensions.caseWhen(inner, dimension.getCustomGroupColumn(), dimension.getType(), dimension.getAlias());
            }

            @Override
            public Dimension visit(ConditionDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(FunctionFieldDimension dimension) {
                Dimension inner = dimension.getDimension().accept(this);
                return BaseDimensions.functionField(inner, dimension.getFunction(), dimension.getType(), dimension.getAlias());
            }

            @Override
            public Dimension visit(AggDimension dimension) {
                Dimension inner = dimension.getDimension().accept(this);
                // When the inner dimension normalises to an aggregate, its inner dimension is used
                // instead, which avoids an aggregate of an aggregate; the outer condition,
                // function, parameters and alias are kept.
                if (inner instanceof AggDimension) {
                    inner = ((AggDimension) inner).getDimension();
                }
                return new AggDimension(inner, dimension.getCondition(), dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
            }

            @Override
            public Dimension visit(TabCalDimension dimension) {
                return dimension;
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                return dimension;
            }
        });
    }

}
