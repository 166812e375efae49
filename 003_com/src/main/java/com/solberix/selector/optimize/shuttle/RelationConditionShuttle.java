/*
 * Rewrites a list of join conditions into a new list. Each table key is replaced by
 * tableKeyModify, and each field name by fieldModify applied to the original table key and name.
 * Instances come only from Builder, which fills any unset function with an identity, so an
 * unconfigured shuttle copies conditions without renaming them. Each condition is dispatched
 * through an anonymous visitor: combined conditions recurse through the same visitor, and formula
 * comparisons use ProjectionShuttle subclasses that rename only field leaves. Comparators, values,
 * operators and negation flags are carried over unchanged.
 */
package com.solberix.selector.optimize.shuttle;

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
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.helper.NodeFormatHelper;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Rebuilds join conditions with table keys and field names rewritten by the configured functions.
 */
public class RelationConditionShuttle {
    /**
     * Takes a table key and returns the key written into the rebuilt condition.
     */
    private Function<String, String> tableKeyModify;
    /**
     * Takes the original, unmodified table key and a field name and returns the new field name;
     * for example, with (k, f) -> k + "_" + f, field id on key a becomes a_id.
     */
    private BiFunction<String, String, String> fieldModify;

    /**
     * This constructor is private, so construction goes through Builder.build, which replaces null
     * functions with identities.
     */
    private RelationConditionShuttle(Function<String, String> tableKeyModify, BiFunction<String, String, String> fieldModify) {
        this.tableKeyModify = tableKeyModify;
        this.fieldModify = fieldModify;
    }

    public List<JoinOnCondition> shuttle(List<JoinOnCondition> joinOnConditions) {
        // A new visitor is created for each list element, and the result has one condition per
        // input in the same order.
        return joinOnConditions.stream().map(relationCondition -> relationCondition.accept(new JoinOnConditionVisitor<JoinOnCondition>() {
            @Override
            public JoinOnCondition visit(AlwaysTrueJoinRelationCondition condition) {
                // Returned as the same instance, not copied.
                return condition;
            }

            @Override
            public JoinOnCondition visit(CompareJoinRelationCondition condition) {
                String leftTableKey = condition.getLeftTableKey();
                String rightTableKey = condition.getRightTableKey();
                Field leftField = condition.getLeftField();
                Field rightField = condition.getRightField();
                // Both sides are renamed independently, each with its own table key; for example,
                // with tableKeyModify k -> "x_" + k and the default field function, a.id = b.ref
                // becomes x_a.id = x_b.ref.
                return new CompareJoinRelationCondition(
                        NodeFormatHelper.createField(leftField, fieldModify.apply(leftTableKey, leftField.getName())), tableKeyModify.apply(leftTableKey),
                        NodeFormatHelper.createField(rightField, fieldModify.apply(rightTableKey, rightField.getName())), tableKeyModify.apply(rightTableKey),
                        condition.getComparator());
            }

            @Override
            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                // Any list containing this kind, even nested inside a combined condition, makes
                // shuttle throw.
                throw new UnsupportedOperationException();
            }

            @Override
            public JoinOnCondition visit(FormulaCompareJoinRelationCondition condition) {
                String leftTableKey = condition.getLeftTableKey();
                String rightTableKey = condition.getRightTableKey();
                // Each side gets its own subclass, so field leaves inside its formula are renamed
                // with that side's original table key. Other nodes are copied with their current
                // alias, and the field's alias is kept.
                ProjectionShuttle leftFieldShuttle = new ProjectionShuttle() {
                    @Override
                    public Projection visit(FieldProjection projection) {
                        return BaseProjections.field(fieldModify.apply(leftTableKey, projection.getFieldName()), projection.getType(), projection.getAlias());
                    }
                };
                ProjectionShuttle rightFieldShuttle = new ProjectionShuttle() {
                    @Override
                    public Projection visit(FieldProjection projection) {
                        return BaseProjections.field(fieldModify.apply(rightTableKey, projection.getFieldName()), projection.getType(), projection.getAlias());
                    }
                };
                // The casts rely on ProjectionShuttle rebuilding a DisaggregateFormulaProjection
                // root as the same type.
                return new FormulaCompareJoinRelationCondition(
                        (DisaggregateFormulaProjection) condition.getLeftField().accept(leftFieldShuttle), tableKeyModify.apply(leftTableKey),
                        (DisaggregateFormulaProjection) condition.getRightField().accept(rightFieldShuttle), tableKeyModify.apply(rightTableKey),
                        condition.getComparator());
            }

            @Override
            public JoinOnCondition visit(CompareJoinOnCondition condition) {
                // For a single-field comparison, the field and key are rewritten while the
                // comparator and compared value are reused.
                return new CompareJoinOnCondition(NodeFormatHelper.createField(condition.getField(), fieldModify.apply(condition.getTableKey(), condition.getField().getName())), tableKeyModify.apply(condition.getTableKey()), condition.getComparator(), condition.getValue());
            }

            @Override
            public JoinOnCondition visit(BelongJoinOnCondition condition) {
                return new BelongJoinOnCondition(NodeFormatHelper.createField(condition.getField(), fieldModify.apply(condition.getTableKey(), condition.getField().getName())), tableKeyModify.apply(condition.getTableKey()), condition.getValues(), condition.isNot());
            }

            @Override
            public JoinOnCondition visit(ConstantBooleanJoinOnCondition condition) {
                Field field = NodeFormatHelper.createField(condition.getField(), fieldModify.apply(condition.getTableKey(), condition.getField().getName()));
                String tableKey = tableKeyModify.apply(condition.getTableKey());
                // The original flag picks the concrete result type, so the copy is a
                // TrueJoinOnCondition or a FalseJoinOnCondition rather than an instance of the
                // input's class.
                return condition.isTrue() ? new TrueJoinOnCondition(field, tableKey) : new FalseJoinOnCondition(field, tableKey);
            }

            @Override
            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                // Children are rewritten by this same visitor, so nesting of any depth is handled
                // and the operator is kept.
                List<JoinOnCondition> conditions = condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList());
                return new CombinedJoinOnCondition(conditions, condition.getOperator());
            }

            @Override
            public JoinOnCondition visit(NullJoinOnCondition condition) {
                String tableKey = condition.getTableKey();
                Field field = condition.getField();
                // Only the names change; the isNot flag is copied as it is.
                return new NullJoinOnCondition(NodeFormatHelper.createField(field, fieldModify.apply(tableKey, field.getName())), tableKeyModify.apply(tableKey), condition.isNot());
            }
        })).collect(Collectors.toList());
    }

    /**
     * Collects the two rewrite functions, and either may be left unset.
     */
    public static class Builder {
        private Function<String, String> tableKeyModify;
        private BiFunction<String, String, String> fieldModify;

        public Builder setTableKeyModify(Function<String, String> tableKeyModify) {
            this.tableKeyModify = tableKeyModify;
            return this;
        }

        public Builder setFieldModify(BiFunction<String, String, String> fieldModify) {
            this.fieldModify = fieldModify;
            return this;
        }

        public RelationConditionShuttle build() {
            if (tableKeyModify == null) {
                // These are identity defaults: an unset table key function returns the key, and an
                // unset field function returns the field name and ignores the key.
                tableKeyModify = tableKey -> tableKey;
            }
            if (fieldModify == null) {
                fieldModify = (tableKey, field) -> field;
            }
            return new RelationConditionShuttle(tableKeyModify, fieldModify);
        }
    }
}
