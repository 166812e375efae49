/*
 * Turns a join condition tree into one RowExpression built with the given RelationBuilder. For a
 * compare condition, each side's table is found by key among the joined entity's tables, and its
 * column name comes from the entity's output name or, if that is null, from tableMapFieldName. The
 * left column is built with the builder's two-argument form, passing 1; the right column uses the
 * one-argument form. Combined conditions recurse and fold into and/or, and always-true becomes
 * literal true. Every other condition kind throws.
 */
package com.solberix.adapt.parser.impl.converter.from.join;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JoinConditionToPolarsVisitor implements JoinOnConditionVisitor<RowExpression> {

    private final RelationBuilder builder;
    private final MultipleEntity joinedTable;
    /**
     * Table key to (original field name to column name), used only when the joined entity gives no
     * output name for a field.
     */
    private final Map<String, Map<String, String>> tableMapFieldName;

    public JoinConditionToPolarsVisitor(RelationBuilder builder, MultipleEntity joinedTable, Map<String, Map<String, String>> tableMapFieldName) {
        this.builder = builder;
        this.joinedTable = joinedTable;
        this.tableMapFieldName = tableMapFieldName;
    }

    @Override
    public RowExpression visit(AlwaysTrueJoinRelationCondition condition) {
        // Always-true is rendered as a constant true literal, so the join predicate keeps every
        // row pair.
        return builder.literal(true);
    }

    @Override
    public RowExpression visit(CompareJoinRelationCondition condition) {
        // findTableByKey throws IllegalArgumentException if no table of joinedTable has this key,
        // so resolution stops before any name lookup.
        Table leftTable = findTableByKey().apply(condition.getLeftTableKey());
        String leftSqlName = joinedTable.getOutputFieldName(condition.getLeftField().getName(), leftTable);
        // The fallback expects tableMapFieldName to hold an entry for this table's key; the inner
        // lookup can still yield null if the field is absent there.
        if (leftSqlName == null) {
            leftSqlName = tableMapFieldName.get(TableKeyHelper.key(leftTable))
                    .get(condition.getLeftField().getName());
        }
        Table rightTable = findTableByKey().apply(condition.getRightTableKey());
        String rightSqlName = joinedTable.getOutputFieldName(condition.getRightField().getName(), rightTable);
        if (rightSqlName == null) {
            rightSqlName = tableMapFieldName.get(TableKeyHelper.key(rightTable))
                    .get(condition.getRightField().getName());
        }

        JoinRelationComparator comparator = condition.getComparator();

        // Each comparator maps to one builder operator with left and right in the same order, so
        // GREATER means left > right.
        switch (comparator) {
            case EQUALS:
                return builder.equals(builder.field(1, leftSqlName), builder.field(rightSqlName));
            // isNotDistinctFrom treats two nulls as a match, unlike EQUALS, where a null on either
            // side does not compare equal.
            case EQUALS_WITH_NULL:
                return builder.col(1, leftSqlName).isNotDistinctFrom(builder.col(rightSqlName)).expr();
            case NOT_EQUALS:
                return builder.notEquals(builder.field(1, leftSqlName), builder.field(rightSqlName));
            case GREATER:
                return builder.call(Operators.GREATER_THAN, new RowExpression[]{builder.field(1, leftSqlName), builder.field(rightSqlName)});
            case GREATER_OR_EQUALS:
                return builder.call(Operators.GREATER_THAN_OR_EQUAL, new RowExpression[]{builder.field(1, leftSqlName), builder.field(rightSqlName)});
            case LESS:
                return builder.call(Operators.LESS_THAN, new RowExpression[]{builder.field(1, leftSqlName), builder.field(rightSqlName)});
            case LESS_OR_EQUALS:
                return builder.call(Operators.LESS_THAN_OR_EQUAL, new RowExpression[]{builder.field(1, leftSqlName), builder.field(rightSqlName)});
            // Any comparator not listed above cannot be expressed here and aborts the conversion.
            default:
                throw new UnsupportedEngineException("[TO-POLARS] Unsupported comparator: " + comparator);
        }
    }

    @Override
    public RowExpression visit(FormulaCompareJoinRelationCondition condition) {
        // Formula comparisons are not translated; the exception carries the class's simple name as
        // a prefix.
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] Formula relation condition");
    }

    @Override
    public RowExpression visit(SubQueryRelationCondition condition) {
        // Unlike the neighbouring cases, this throws UnsupportedOperationException, so a caller
        // catching only UnsupportedEngineException will not catch it.
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + "[TO-POLARS] SubQuery relation condition");
    }

    @Override
    public RowExpression visit(CompareJoinOnCondition condition) {
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] Single compare relation condition");
    }

    @Override
    public RowExpression visit(BelongJoinOnCondition condition) {
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] In relation condition");
    }

    @Override
    public RowExpression visit(ConstantBooleanJoinOnCondition condition) {
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] constant bool relation condition");
    }

    @Override
    public RowExpression visit(CombinedJoinOnCondition condition) {
        // Each sub-condition is visited by this same visitor, so nested combined conditions fold
        // recursively, and one unsupported leaf anywhere aborts the whole tree.
        List<RowExpression> rowExpressionList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        // isAnd picks the connective for the whole list; a combined condition with one child still
        // goes through and/or.
        return condition.isAnd() ? builder.and(rowExpressionList) : builder.or(rowExpressionList);
    }

    @Override
    public RowExpression visit(NullJoinOnCondition condition) {
        throw new UnsupportedEngineException(this.getClass().getSimpleName() + "[TO-POLARS] Null relation condition");

    }

    /**
     * Returns a lookup function rather than a table; the first table whose TableKeyHelper key
     * matches via CompareUtils.isEqual wins.
     */
    private Function<String, Table> findTableByKey() {
        return tableKey -> joinedTable
                .getTables()
                .stream()
                .filter(table -> CompareUtils.isEqual(TableKeyHelper.key(table), tableKey))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Illegal relation condition"));
    }

}
