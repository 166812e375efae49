/*
 * Works out, for one join node, which source columns each joined table must supply. parse walks
 * the join's output fields, keeps those the predicate accepts, and traces each to its source table
 * and source column. addCurrentReferenceRelation then walks the join conditions with a visitor and
 * adds every column they touch. Both steps write into the same per-table sets, which are indexed
 * by the table's ordinal in the join's table index, so a column is recorded at most once per
 * table. field2Projection turns fields into plain field projections by name and type.
 */
package com.solberix.selector.optimize.reduce;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JoinReduceUtils {

    /**
     * Builds one field projection per field, keeping name, type and the collection's iteration
     * order; an empty collection gives an empty list.
     */
    public static List<Projection> field2Projection(Collection<Field> fields) {
        return fields.stream().map(field -> BaseProjections.field(field.getName(), field.getType())).collect(Collectors.toList());
    }

    /**
     * Returns the kept output fields plus, per input table, the column names and typed fields that
     * table must provide. If two kept output fields resolve to the same source column of the same
     * table, only the first is kept. Example: a_id→(t1,id), b_name→(t0,name) and a_id2→(t1,id),
     * all kept, give reserve [a_id, b_name], t0 {name} and t1 {id}.
     */
    public static JoinParseResult parse(QueryJoin join, Function<String, Boolean> isReserve) {
        List<Field> fields = join.getFields();
        List<Field> newFields = new ArrayList<>();
        Map<String, Integer> tableIndex = join.getTableIndex();
        List<Set<String>> byReference = new ArrayList<>();
        List<Set<Field>> byReferenceFields = new ArrayList<>();
        // One slot per table, because each table's ordinal is used directly as the list position,
        // so the ordinals are expected to run from 0 to size-1.
        for (int i = 0; i < tableIndex.size(); i++) {
            byReference.add(new LinkedHashSet<>());
            byReferenceFields.add(new LinkedHashSet<>());
        }
        for (Field field : fields) {
            String fieldName = field.getName();
            // Fields that are not kept are skipped here, so they are neither output nor counted as
            // needed by their table.
            if (isReserve.apply(fieldName)) {
                Integer index = tableIndex.get(join.getOriginTableName(fieldName));
                String originFieldName = join.getOriginFieldName(fieldName);
                // The name set is the dedup key, and the field set gets a SimpleField with the
                // source column name and the output field's type, so the two sets grow in step.
                if (!byReference.get(index).contains(originFieldName)) {
                    byReference.get(index).add(originFieldName);
                    byReferenceFields.get(index).add(new SimpleField(originFieldName, field.getType()));
                    // The join's own output field is kept here, not the source-named copy.
                    newFields.add(field);
                }
            }
        }
        // Runs after the kept fields, so each table's sets list output columns first and then
        // columns needed only by conditions; condition columns are never added to the reserved
        // list.
        addCurrentReferenceRelation(join.getJoinOnConditions(), tableIndex, byReference, byReferenceFields);
        return new JoinParseResult(newFields, byReferenceFields,byReference);
    }

    /**
     * Adds every column named by the join conditions to the per-table sets, with the same dedup as
     * parse; null entries in the list are skipped.
     */
    private static void addCurrentReferenceRelation(List<JoinOnCondition> conditions,
                                                    Map<String, Integer> tableIndex,
                                                    List<Set<String>> byReference,
                                                    List<Set<Field>> byReferenceField) {
        // Each visit returns null and works only through addReference side effects, so the
        // visitor's return values carry nothing.
        JoinOnConditionVisitor<JoinOnCondition> visitor = new JoinOnConditionVisitor<JoinOnCondition>() {
            @Override
            public JoinOnCondition visit(AlwaysTrueJoinRelationCondition condition) {
                // An always-true relation names no column, so it adds nothing.
                return null;
            }

            @Override
            public JoinOnCondition visit(CompareJoinRelationCondition condition) {
                // Both sides of a relation are recorded, each under its own table key.
                addReference(condition.getLeftTableKey(), condition.getLeftField());
                addReference(condition.getRightTableKey(), condition.getRightField());
                return null;
            }

            @Override
            public JoinOnCondition visit(FormulaCompareJoinRelationCondition condition) {
                addReference(condition.getLeftTableKey(), condition.getLeftField());
                addReference(condition.getRightTableKey(), condition.getRightField());
                return null;
            }

            @Override
            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                // A subquery relation is not handled here; meeting one aborts the whole parse with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }

            @Override
            public JoinOnCondition visit(CompareJoinOnCondition condition) {
                addReference(condition.getTableKey(), condition.getField());
                return null;
            }

            @Override
            public JoinOnCondition visit(BelongJoinOnCondition condition) {
                addReference(condition.getTableKey(), condition.getField());
                return null;
            }

            // Records a plain field under the ordinal of its table key, skipping a name that table
            // already has.
            public void addReference(String tableKey, Field field) {
                Integer index = tableIndex.get(tableKey);
                String fieldName = field.getName();
                if (!byReference.get(index).contains(fieldName)) {
                    byReference.get(index).add(fieldName);
                    byReferenceField.get(index).add(new SimpleField(fieldName, field.getType()));
                }
            }

            // For a projection operand, the shuttle walks the whole expression and records each
            // field projection inside it under the same table key; calling super.visit lets the
            // walk continue.
            public void addReference(String tableKey, Projection projection) {
                projection.accept(new ProjectionShuttle() {
                    @Override
                    public Projection visit(FieldProjection projection) {
                        Integer index = tableIndex.get(tableKey);
                        String fieldName = projection.getName();
                        if (!byReference.get(index).contains(fieldName)) {
                            byReference.get(index).add(fieldName);
                            byReferenceField.get(index).add(new SimpleField(fieldName, projection.getType()));
                        }
                        return super.visit(projection);
                    }
                });
            }

            @Override
            public JoinOnCondition visit(ConstantBooleanJoinOnCondition condition) {
                this.addReference(condition.getTableKey(), condition.getField());
                return null;
            }

            @Override
            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                // Nested conditions are walked with this same visitor, so every level adds its
                // columns.
                condition.getConditions().forEach(c -> {
                    JoinOnCondition condition1 = c.accept(this);
                });
                return null;
            }

            @Override
            public JoinOnCondition visit(NullJoinOnCondition condition) {
                addReference(condition.getTableKey(), condition.getField());
                return null;
            }
        };
        for (JoinOnCondition condition : conditions) {
            if (null != condition) {
                condition.accept(visitor);
            }
        }
    }

    /**
     * Holds what parse returns: the kept join output fields, and two parallel lists indexed by
     * table ordinal that give each table's needed fields and their names.
     */
    public static class JoinParseResult {
        private List<Field> reserveField;
        private List<Set<Field>> inputFields;
        private List<Set<String>> inputFieldNames;

        public JoinParseResult(List<Field> reserveField, List<Set<Field>> inputFields, List<Set<String>> inputFieldNames) {
            this.reserveField = reserveField;
            this.inputFields = inputFields;
            this.inputFieldNames = inputFieldNames;
        }

        public List<Field> getReserveField() {
            return reserveField;
        }

        public List<Set<Field>> getInputFields() {
            return inputFields;
        }

        public List<Set<String>> getInputFieldNames() {
            return inputFieldNames;
        }
    }
}
