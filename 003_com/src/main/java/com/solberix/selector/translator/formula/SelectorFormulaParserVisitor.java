/*
 * Converts a parsed formula tree into a selector Dimension tree, using the variable map `para` and
 * the SQL dialect. Aggregate function nodes become AggDimension and DEF-style or list-aggregate
 * nodes become a fixed DefineDimension with group and condition lists. Every other function node
 * becomes a FormulaDimension whose formula text refers to child dimensions through `$n$`
 * placeholders. Sub-trees are mostly parsed by fresh visitors sharing the same map and dialect.
 * Children of a plain formula are visited by the same instance, so its `hasAgg` flag collects
 * aggregates found anywhere in that formula.
 */
package com.solberix.selector.translator.formula;

import com.solberix.api.criterion.utils.ValueTypeUtils;
import com.solberix.constant.Type;
import com.solberix.expression.api.creator.FormulaCreator;
import com.solberix.expression.api.field.CheckFields;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.FixedAggregateFunctionParaHelper;
import com.solberix.selector.helper.function.AggFunctionManager;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.FormulaUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.base.Utils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SelectorFormulaParserVisitor implements FormulaNodeVisitor<Dimension> {
    /**
     * Variable name to dimension lookup; it is only read here and shared with every child visitor.
     */
    private final Map<String, Dimension> para;
    /**
     * Set once any aggregate is met by this instance and never reset, so every later formula this
     * instance builds also reports an aggregate.
     */
    private boolean hasAgg = false;
    private Dialect dialect;


    public SelectorFormulaParserVisitor(Map<String, Dimension> param, Dialect dialect) {
        this.para = param;
        this.dialect = dialect;
    }

    @Override
    public Dimension visit(ConstantNode constantNode) {
        // The raw constant decides the type; a String value is quoted first, e.g. abc becomes
        // "abc", so it reads as a literal inside generated formula text.
        Object value = constantNode.getConstant();
        // 字符串常量需要加上""
        if (value instanceof String) {
            value = "\"" + value + "\"";
        }
        Type type = ValueTypeUtils.getFieldType(value);
        // A null type from ValueTypeUtils falls back to String rather than failing.
        if (type != null) {
            return BaseDimensions.constant(value, type);
        }
        return BaseDimensions.constant(value, Type.String);
    }

    @Override
    public Dimension visit(VariableNode variableNode) {
        String name = variableNode.getName();
        if (para.containsKey(name)) {
            Dimension dimension = para.get(name);
            // String constants are re-quoted like literal constants so they land in the formula as
            // quoted text, not as a placeholder.
            if (dimension instanceof ConstantDimension && dimension.getType() == Type.String) {
                Object value = ((ConstantDimension) dimension).getValue();
                //相当于是双引号中的的值
                value = "\"" + value + "\"";
                dimension = BaseDimensions.constant(value, Type.String);
            } else {
                // deep copy
                //这里没用访问者模式，其实应该一个个访问一下，看看下面有没有agg，如果有就需要转换了
                dimension = DimensionHelper.deepCopy(dimension);
                dimension = DimensionUtils.checkFormula(dimension);
            }
            return dimension;
        } else if (FormulaUtils.isSystemConstant(name)) {
            //提供了一些系统常量
            return BaseDimensions.constant(FormulaUtils.parseVariableValue(name), FormulaUtils.parseVariableType(name));
        } else {
            // A name that is neither a parameter nor a system constant is kept as an unquoted
            // String constant holding the name itself.
            return BaseDimensions.constant(name, Type.String);
        }
    }

    @Override
    public Dimension visit(FunctionNode functionNode) {
        String name = functionNode.getName();
        // Aggregate names are checked before define names, so a name matching both takes the
        // aggregate path.
        if (isAggFunction(name)) {
            return dealAggDimension(functionNode);
        } else if (DefineHelper.isDefineOrListAgg(name)) {
            return dealDefineDimension(functionNode);
        } else {
            return dealFormulaDimension(functionNode);
        }
    }

    private Dimension dealAggDimension(FunctionNode functionNode) {
        String funcName = functionNode.getName();
        FixedAggregateFunction aggregateFunction = FixedAggregateFunction.nameOf(funcName);
        // Only child 0 is parsed into the measured dimension; extra arguments such as order, limit
        // or filter are read from the node by the parameter helper.
        FormulaNode childrenNode = functionNode.getChildrenNode(0);
        Dimension dimension = childrenNode.accept(new SelectorFormulaParserVisitor(para, dialect));
        Map<String, Object> paraMap = FixedAggregateFunctionParaHelper.nameOf(aggregateFunction).getParaMapFromFunctionNode(functionNode);
        hasAgg = true;
        return new AggDimension(dimension, aggregateFunction, paraMap);
    }

    /**
     * 解析到公式类或者函数类，比如 $ABC +$BCD +  YEAR($BCD)
     */
    private FormulaDimension dealFormulaDimension(FunctionNode functionNode) {
        int num = functionNode.getChildrenSize();
        List<String> outerVariable = new ArrayList<>();
        Map<String, Dimension> outerParas = new LinkedHashMap<>();
        // Children are visited with this same instance, so an aggregate nested at any depth sets
        // `hasAgg` here directly.
        for (int i = 0; i < num; i++) {
            FormulaNode child = functionNode.getChildrenNode(i);
            Dimension dimension = child.accept(this);
            // A null child adds no entry to `outerVariable`, so the generated formula gets one
            // fewer argument string than the node has children.
            if (NullUtils.isNull(dimension)) {
                //舍弃掉，不支持
                continue;
            }
            if (dimension instanceof AggDimension) {
                hasAgg = true;
            }
            // Each child adds one argument string, either a `$n$` placeholder, a quoted literal or
            // a parenthesised inner formula, and may add entries to `outerParas`.
            updateIndex(dimension, outerVariable, outerParas);
        }
        String formula = FormulaCreator.getInstance().create(functionNode, outerVariable.toArray(new String[0]));
        // The result type comes from checking the formula against each placeholder's type; the
        // merge function keeps the later type if a key repeats.
        Type type =
                ExpressionsHelper.resultType(CheckFields.formula(formula, outerParas.entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getType(), (u, v) -> v))), dialect);
        return BaseDimensions.formula(formula, outerParas, hasAgg, type);
    }

    private boolean isAggFunction(String name) {
        return AggFunctionManager.INSTANCE.isAggFunction(name);
    }

    private DefineDimension dealDefineDimension(FunctionNode functionNode) {
        //最外层是否是TOLIST
        boolean isColumn = false;
        // TOLIST is unwrapped to its single function argument and marks the result as a column;
        // any other argument kind throws.
        if (DefineHelper.isToList(functionNode.getName())) {
            FormulaNode childrenNode = functionNode.getChildrenNode(0);
            if (childrenNode instanceof FunctionNode) {
                functionNode = (FunctionNode) childrenNode;
                isColumn = true;
            } else {
                throw new UnsupportedOperationException("TOLIST function not support param:" + childrenNode.getName());
            }
        }
        //默认第一个参数是汇总公式指标
        FormulaNode summaryNode = functionNode.getChildrenNode(0);
        //DEF类型
        DefineType DefineType = getFixedType(functionNode.getName());
        String name = summaryNode.getName();
        FixedAggregateFunction function;
        Dimension dimension;
        Map<String, Object> paraMap = Collections.emptyMap();
        //一般是这种 COUNT($CC)
        if (AggFunctionManager.INSTANCE.isAggFunction(name)) {
            function = getFunctionByNodeName(name);
            // The cast assumes an aggregate name only ever appears on a function node.
            FunctionNode summaryFunctionNode = (FunctionNode) summaryNode;
            //所以这里得放$CC
            dimension = summaryFunctionNode.getChildrenNode(0).accept(new SelectorFormulaParserVisitor(para, dialect));
            //orderBy limit filter等参数
            paraMap = FixedAggregateFunctionParaHelper.nameOf(function).getParaMapFromFunctionNode(summaryFunctionNode);
        } else {
            //否则直接当是formula
            function = FixedAggregateFunction.FORMULA_AGG;
            // A non-aggregate summary is wrapped with FORMULA_AGG so the fixed dimension always
            // carries an AggDimension.
            dimension = summaryNode.accept(new SelectorFormulaParserVisitor(para, dialect));
        }
        List<Dimension> groups = parseGroupPara(functionNode);
        List<Condition> conditions = parseConditionPara(functionNode);
        return BaseDimensions.fixed(groups, new AggDimension(dimension, function, paraMap), conditions,
                Collections.emptyList(), Collections.emptyMap(), Collections.emptyList(),
                null, isColumn, DefineType, null);
    }

    private List<Condition> parseConditionPara(FunctionNode functionNode) {
        List<Condition> conditions = new ArrayList<>();
        //条件
        if (functionNode.getChildrenSize() == 3) {
            FormulaNode formulaNode = functionNode.getChildrenNode(2);
            if (formulaNode instanceof FunctionNode) {
                FunctionNode conditionNode = (FunctionNode) formulaNode;
                // Value operands inside conditions are parsed by a fresh formula visitor, so they
                // resolve variables the same way as the rest of the formula.
                SelectFormulaConditionParserVisitor conditionVisitor = new SelectFormulaConditionParserVisitor(
                        node -> node.accept(new SelectorFormulaParserVisitor(para, dialect))
                );
                // An ARRAY argument yields one condition per element; any other function node is
                // treated as a single condition.
                if (DefineHelper.isArray(conditionNode.getName())) {
                    IntStream.range(0, conditionNode.getChildrenSize()).forEach(i -> {
                        //ARRAY
                        FormulaNode childrenNode = conditionNode.getChildrenNode(i);
                        Condition condition = childrenNode.accept(conditionVisitor);
                        conditions.add(condition);
                    });
                } else {
                    Condition condition = conditionNode.accept(conditionVisitor);
                    conditions.add(condition);
                }
            }
        }
        return conditions;
    }

    private List<Dimension> parseGroupPara(FunctionNode functionNode) {
        List<Dimension> groups = new ArrayList<>();
        //分组字段
        if (functionNode.getChildrenSize() >= 2) {
            FormulaNode groupNode = functionNode.getChildrenNode(1);
            // EMPTYLIST means no grouping and returns the empty list before any parsing.
            if ("EMPTYLIST".equals(groupNode.getName())) {
                return groups;
            }
            //遍历公式，其实只要一个函数节点，但是函数节点包括ARRAY需要自己去遍历
            functionNode.getChildrenNode(1).accept(new FormulaNodeVisitor<Void>() {
                //直接添加分组的维度
                private void addGroupWithoutAlias(Dimension group) {
                    // Duplicates are compared without aliases, so the same field given twice under
                    // different aliases is grouped only once.
                    if (!DimensionUtils.containsWithoutAlias(groups, group)) {
                        groups.add(group);
                    }
                }

                @Override
                public Void visit(ConstantNode constantNode) {
                    Dimension group = constantNode.accept(new SelectorFormulaParserVisitor(para, dialect));
                    addGroupWithoutAlias(group);
                    return null;
                }

                @Override
                public Void visit(VariableNode variableNode) {
                    Dimension group = variableNode.accept(new SelectorFormulaParserVisitor(para, dialect));
                    addGroupWithoutAlias(group);
                    return null;
                }

                //这里可能是ARRAY，需要自己去遍历
                @Override
                public Void visit(FunctionNode functionNode) {
                    // ARRAY is flattened one level, each element becoming a group; any other
                    // function is parsed whole into one group dimension.
                    if (DefineHelper.isArray(functionNode.getName())) {
                        IntStream.range(0, functionNode.getChildrenSize()).forEach(i -> {
                            FormulaNode childrenNode = functionNode.getChildrenNode(i);
                            Dimension group = childrenNode.accept(new SelectorFormulaParserVisitor(para, dialect));
                            addGroupWithoutAlias(group);
                        });
                    } else {
                        Dimension group = functionNode.accept(new SelectorFormulaParserVisitor(para, dialect));
                        addGroupWithoutAlias(group);
                    }
                    return null;
                }
            });
        }
        return groups;
    }

    private DefineType getFixedType(String functionName) {
        // An empty or null name throws; matching below is case-insensitive, e.g. def_add gives
        // DEF_ADD.
        if (StringUtils.isEmpty(functionName)) {
            throw new IllegalArgumentException();
        }
        functionName = functionName.toUpperCase();
        if (CompareUtils.isEqual("DEF", functionName)) {
            return DefineType.DEF;
        } else if (CompareUtils.isEqual("DEF_SUB", functionName)) {
            return DefineType.DEF_SUB;
        } else if (CompareUtils.isEqual("DEF_ADD", functionName)) {
            return DefineType.DEF_ADD;
        } else {
            return null;
        }
    }

    private FixedAggregateFunction getFunctionByNodeName(String name) {
        return FixedAggregateFunction.nameOf(name);
    }

    /**
     * 原条件中索引对应的参数值，现在要变为$1$;条件中的常量可能又是公式
     * 总结：outerVariable保存的是innerDimension中的变量对应的参数
     * outerParas保存的变量和值的映射
     */
    private void updateIndex(Dimension innerDimension, List<String> outerVariable, Map<String, Dimension> outerParas) {
        innerDimension.accept(new ExtendDimensionVisitor<Void>() {
            @Override
            public Void visit(AllValueDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(TotalDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(RankDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(FieldDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(ConstantDimension dimension) {
                // A constant gets no placeholder; its escaped text goes straight into the formula.
                String string = String.valueOf(((ConstantDimension) innerDimension).getValue());
                //这里其实是在做看是不是在双引号内的值
                string = FormulaUtils.escapeStringInQuotes(string);
                //这里还可以确定是没有另外一个公式的，所以直接添上去即可
                outerVariable.add(string);
                return null;
            }

            @Override
            public Void visit(DefineDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(FormulaDimension dimension) {
                //$0$ + (YEAR($1$) + MONTH($3$))
                String innerFormula = ((FormulaDimension) innerDimension).getFormula();
                Map<String, Dimension> innerParas = ((FormulaDimension) innerDimension).getParas();
                // Inner keys are shifted up by the number of keys already in `outerParas`, keeping
                // the outer numbering dense.
                int outerSize = outerParas.size();
                int innerSize = innerParas.size();
                int newSize = outerSize + innerSize;
                //从后往前，把内部序号innerSize - i替换为新序号newSize - i
                for (int i = 1; i <= innerSize; i++) {
                    String innerKey = generateKey(innerSize - i);
                    String outerKey = generateKey(newSize - i);
                    //就是做了这一步：字符串替换，
                    innerFormula = Utils.replaceAllString(innerFormula, innerKey, outerKey);
                    outerParas.put(outerKey, innerParas.get(innerKey));
                }
                // Parentheses keep the inner formula's precedence inside the outer expression.
                outerVariable.add("(" + innerFormula + ")");
                return null;
            }

            @Override
            public Void visit(CaseWhenDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(ConditionDimension dimension) {
                // Condition dimensions cannot be used as formula arguments and make the whole
                // parse fail.
                throw new UnsupportedOperationException();
            }

            @Override
            public Void visit(FunctionFieldDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(AggDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(TabCalDimension dimension) {
                return normal(dimension);
            }

            @Override
            public Void visit(WindowDimension dimension) {
                return normal(dimension);
            }

            private Void normal(Dimension dimension) {
                // The new key index equals the current map size, so keys run $0$, $1$, $2$ as long
                // as only this visitor adds them.
                int outerSize = outerParas.size();
                //把维度放到outerParas中作为一个参数
                String outerKey = generateKey(outerSize);
                outerParas.put(outerKey, dimension);
                outerVariable.add(outerKey);
                return null;
            }
        });
    }

    private String generateKey(int num) {
        // Wraps the index in dollar signs, e.g. 2 gives "$2$", the placeholder form used in
        // generated formulas.
        return "$" + num + "$";
    }

}
