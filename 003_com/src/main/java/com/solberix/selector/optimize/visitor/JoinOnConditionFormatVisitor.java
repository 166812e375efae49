/*
 * Rebuilds a join-on condition tree with renamed table keys, field names and aliases, leaving
 * comparators, operators and literal values as they were. Renaming is driven by the caller's
 * functions: howToFormatTableKey maps a table key, howToFormatField maps an original table key
 * plus a field name to a new field name, and howToFormatName maps aliases. nameMap is passed on to
 * ProjectionFormatVisitor, which formats the parameters of formula-based join relations. Each
 * visit returns a new condition object, except the always-true relation, which is returned as is,
 * and sub-query relations, which are rejected.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FalseJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.entity.condition.TrueJoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.selector.optimize.helper.NodeFormatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 将JoinOnCondition内容进行格式化
 */
public class JoinOnConditionFormatVisitor implements JoinOnConditionVisitor<JoinOnCondition> {

    /**
     * Receives the original, not yet formatted, table key together with the field name and returns
     * the new field name.
     */
    private BiFunction<String, String, String> howToFormatField;
    private Function<String, String> howToFormatName;
    private Function<String, String> howToFormatTableKey;
    /**
     * Old-to-new field name lookup handed to ProjectionFormatVisitor for formula parameters.
     */
    private Map<String, String> nameMap;

    public JoinOnConditionFormatVisitor(BiFunction<String, String, String> howToFormatField, Function<String, String> howToFormatName, Function<String, String> howToFormatTableKey, Map<String, String> nameMap) {
        this.howToFormatField = howToFormatField;
        this.howToFormatName = howToFormatName;
        this.howToFormatTableKey = howToFormatTableKey;
        this.nameMap = nameMap;
    }

    @Override
    public JoinOnCondition visit(AlwaysTrueJoinRelationCondition condition) {
        return condition;
    }

    @Override
    public JoinOnCondition visit(CompareJoinRelationCondition condition) {
        // The original keys are kept in separate variables because howToFormatField below must be
        // called with the pre-format keys, not with the results of howToFormatTableKey.
        String originLeftTableKey = condition.getLeftTableKey();
        String originRightTableKey = condition.getRightTableKey();
        String leftTableKey = howToFormatTableKey.apply(originLeftTableKey);
        String rightTableKey = howToFormatTableKey.apply(originRightTableKey);

        // NodeFormatHelper.createField builds the replacement field from the original field and
        // its new name, and each side is renamed with its own table key.
        Field leftField = NodeFormatHelper.createField(condition.getLeftField(), howToFormatField.apply(originLeftTableKey, condition.getLeftField().getName()));
        Field rightField = NodeFormatHelper.createField(condition.getRightField(), howToFormatField.apply(originRightTableKey, condition.getRightField().getName()));
        return new CompareJoinRelationCondition(leftField, leftTableKey, rightField, rightTableKey, condition.getComparator());
    }

    @Override
    public JoinOnCondition visit(FormulaCompareJoinRelationCondition condition) {
        // Formula sides are rebuilt through generateProjection, so their inner fields are renamed
        // via nameMap rather than howToFormatField.
        DisaggregateFormulaProjection leftField = generateProjection(condition.getLeftField());
        DisaggregateFormulaProjection rightField = generateProjection(condition.getRightField());
        String leftTableKey = howToFormatTableKey.apply(condition.getLeftTableKey());
        String rightTableKey = howToFormatTableKey.apply(condition.getRightTableKey());
        return new FormulaCompareJoinRelationCondition(leftField, leftTableKey, rightField, rightTableKey, condition.getComparator());
    }

    @Override
    public JoinOnCondition visit(SubQueryRelationCondition condition) {
        // Sub-query relations cannot be formatted here, and reaching one raises
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public JoinOnCondition visit(CompareJoinOnCondition condition) {
        // For single-table conditions the field is renamed from the original key before that key
        // is itself formatted.
        Field field = NodeFormatHelper.createField(condition.getField(), howToFormatField.apply(condition.getTableKey(), condition.getField().getName()));
        String tableKey = howToFormatTableKey.apply(condition.getTableKey());
        return new CompareJoinOnCondition(field, tableKey, condition.getComparator(), condition.getValue());
    }

    @Override
    public JoinOnCondition visit(BelongJoinOnCondition condition) {
        Field field = NodeFormatHelper.createField(condition.getField(), howToFormatField.apply(condition.getTableKey(), condition.getField().getName()));
        String tableKey = howToFormatTableKey.apply(condition.getTableKey());
        return new BelongJoinOnCondition(field, tableKey, condition.getValues(), condition.isNot());
    }

    @Override
    public JoinOnCondition visit(ConstantBooleanJoinOnCondition condition) {
        Field field = NodeFormatHelper.createField(condition.getField(), howToFormatField.apply(condition.getTableKey(), condition.getField().getName()));
        String tableKey = howToFormatTableKey.apply(condition.getTableKey());
        // The constant's value is expressed by the result type: a TrueJoinOnCondition or a
        // FalseJoinOnCondition carrying the renamed field and key.
        return condition.isTrue() ? new TrueJoinOnCondition(field, tableKey) : new FalseJoinOnCondition(field, tableKey);
    }

    @Override
    public JoinOnCondition visit(CombinedJoinOnCondition condition) {
        // Each child is formatted recursively with this visitor, keeping child order and the
        // combining operator.
        List<JoinOnCondition> conditions = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        return new CombinedJoinOnCondition(conditions, condition.getOperator());
    }

    @Override
    public JoinOnCondition visit(NullJoinOnCondition condition) {
        Field field = NodeFormatHelper.createField(condition.getField(), howToFormatField.apply(condition.getTableKey(), condition.getField().getName()));
        String tableKey = howToFormatTableKey.apply(condition.getTableKey());
        return new NullJoinOnCondition(field, tableKey, condition.isNot());
    }

    /**
     * Formats every parameter of the formula with a fresh ProjectionFormatVisitor. That visitor
     * uses NodeFormatHelper's table formatter, howToFormatName for aliases and nameMap for field
     * names. The formula is then rebuilt with the same formula text and a formatted alias. The
     * cast assumes the formatter returns a DisaggregateProjection for each parameter; otherwise a
     * ClassCastException is thrown.
     */
    private DisaggregateFormulaProjection generateProjection(DisaggregateFormulaProjection originalProjection) {
        Map<String, DisaggregateProjection> paras = new HashMap<>();
        ProjectionFormatVisitor projectionFormatVisitor = new ProjectionFormatVisitor(NodeFormatHelper.howToFormatTable(), howToFormatName, nameMap);
        originalProjection.getParas().forEach((k, v) -> {
            DisaggregateProjection projection = paras.put(k, (DisaggregateProjection) v.accept(projectionFormatVisitor));
        });
        return BaseProjections.calculate(originalProjection.getFormula(), paras, howToFormatName.apply(originalProjection.getAlias()));
    }
}
