/*
 * Carries a field update made to one table (the target) inside a multiple entity out to that
 * multiple entity. refreshEntity swaps the target for the context's result entity and rewrites the
 * target's join-on conditions to the new field names and table key. It then returns a new context
 * expressed in the output field names of the rebuilt entity. The other methods tell which fields
 * belong to other tables, which origin field a name stands for, and which target fields the join
 * conditions need. buildEntity and refreshCombinations are protected, so subclasses can change how
 * the entity and its combinations are rebuilt.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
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
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.api.criterion.visitor.AbstractProjectionTransformerVisitor;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MultipleModelEntityFieldAssist implements ModelEntityFieldAssist {


    /**
     * The enclosing entity; refreshEntity builds a new one and reads field lookups from this one.
     */
    protected final MultipleEntity multipleEntity;
    /**
     * Must equal one of multipleEntity's tables, or the constructor throws.
     */
    protected final Table targetEntity;
    protected final int targetEntityIndex;

    public MultipleModelEntityFieldAssist(MultipleEntity multipleEntity, Table targetEntity) {
        this.multipleEntity = multipleEntity;
        this.targetEntity = targetEntity;
        // Takes the first index whose table equals the target; for tables [A, B, C] and target B
        // this gives 1, and no match throws RuntimeException.
        this.targetEntityIndex = IntStream.range(0, multipleEntity.getTables().size())
                .filter(i -> multipleEntity.getTables().get(i).equals(targetEntity))
                .findFirst()
                .orElseThrow(RuntimeException::new);
    }


    @Override
    public EntityFieldUpdateContext refreshEntity(EntityFieldUpdateContext context) {
        // The target slot of this list is overwritten below to form the new table list.
        List<Table> tables = CollectionUtils.copy(multipleEntity.getTables());
        List<Combination> combinations = refreshCombinations(context);
        // The result entity takes the target's position, so table order and combinations still
        // line up.
        tables.set(targetEntityIndex, context.getResultEntity());
        // Missing join-on conditions stay null rather than becoming an empty list; otherwise each
        // one is rewritten for the result entity.
        List<JoinOnCondition> conditions = multipleEntity.getJoinOnConditions() == null ? null :
                multipleEntity.getJoinOnConditions().stream().map(
                        joinOnCondition -> refreshRelationCondition(joinOnCondition, context)
                ).collect(Collectors.toList());
        MultipleEntity newEntity = buildEntity(multipleEntity.getTableName(), tables, combinations, conditions);
        // Each added field gets the output name the rebuilt entity gives it for the result entity,
        // and keeps its type.
        List<Field> addFields = context.getAddFields().stream()
                .map(f -> new SimpleField(newEntity.getOutputFieldName(f.getName(), context.getResultEntity()), f.getType()))
                .collect(Collectors.toList());
        // Incoming names are outer names of the old entity, so both functions resolve table and
        // origin name through multipleEntity. Removal applies only to target fields the inner
        // context removes. Target fields map through the inner new name to the new outer name for
        // the result entity. Other tables' fields map their origin name to the new outer name for
        // their own table.
        return new EntityFieldUpdateContext(
                newEntity,
                f -> isTargetTable(multipleEntity.getTableByFieldName(f)) && context.isRemoveField(multipleEntity.getOriginFieldName(f)),
                f -> isTargetTable(multipleEntity.getTableByFieldName(f)) ?
                        newEntity.getOutputFieldName(context.getNewFieldName(multipleEntity.getOriginFieldName(f)), context.getResultEntity()) :
                        newEntity.getOutputFieldName(multipleEntity.getOriginFieldName(f), multipleEntity.getTableByFieldName(f)),
                addFields,

                /*
                 * assist和双层一样，不去转换addInnerFields。
                 *
                 */
                context.getAddInnerFields()
        );
    }

    /*
     * 拿了别人的context后，getOutputField仍然要从当前场景获得输出名
     */
    @Override
    public Optional<String> getOuterField(String fieldName) {
        // Resolves the name against the current multiple entity and target, whichever context was
        // used; a null output name gives an empty Optional.
        return Optional.ofNullable(multipleEntity.getOutputFieldName(fieldName, targetEntity));
    }

    /**
     * Rebuilt entities keep the original table name together with the new tables, combinations and
     * conditions.
     */
    protected MultipleEntity buildEntity(String tableName, List<Table> tables, List<Combination> combinations, List<JoinOnCondition> conditions) {
        return new MultipleEntityImpl.Builder()
                .name(tableName)
                .tables(tables)
                .combinations(combinations)
                .conditions(conditions)
                .build();
    }

    /*
     * 默认双层一致
     */
    protected List<Combination> refreshCombinations(EntityFieldUpdateContext context) {
        // By default combinations are reused unchanged.
        return multipleEntity.getCombinations();
    }

    @Override
    public List<String> getBasicFields(String fieldName) {
        // Fields owned by another table contribute no basic field; any other field maps to its
        // single origin name.
        return isOuterField(fieldName) ? new ArrayList<>() : CollectionUtils.list(multipleEntity.getOriginFieldName(fieldName));
    }


    @Override
    public boolean isOuterField(String fieldName) {
        // A field whose table cannot be found counts as not outer.
        Table table = multipleEntity.getTableByFieldName(fieldName);
        return table != null && !isTargetTable(table);
    }


    @Override
    public Optional<Projection> getInnerGroupDimension(String fieldName, Predicate<Projection> matcher) {
        // A multiple entity offers no inner group dimension here, whatever the matcher.
        return Optional.empty();
    }

    /*
     * multiple有别于双层，innerTable与其他表发生关联的关联条件，需要上传field
     */
    @Override
    public List<String> getExtraOriginFields() {
        // Without join-on conditions the target needs no extra fields.
        if (multipleEntity.getJoinOnConditions() == null) {
            return new ArrayList<>();
        }
        String targetTableAlias = TableKeyHelper.key(targetEntity);
        JoinConditionFieldVisitor visitor = new JoinConditionFieldVisitor();
        // The visitor yields pairs per condition; repeated pairs are dropped by distinct, only
        // pairs whose first element equals the target key are kept, and their second element is
        // returned.
        return multipleEntity.getJoinOnConditions().stream()
                .map(c -> c.accept(visitor))
                .flatMap(Collection::stream)
                .distinct()
                .filter(p -> targetTableAlias.equals(p.getFirst()))
                .map(Pair::getSecond)
                .collect(Collectors.toList());
    }

    protected boolean isTargetTable(Table table) {
        // Compares table keys rather than using equals, so a rebuilt table with the same key still
        // counts as the target.
        return TableKeyHelper.key(table).equals(TableKeyHelper.key(targetEntity));
    }


    protected Field getNewField(EntityFieldUpdateContext context, Field field) {
        String newFieldName = context.getNewFieldName(field.getName());
        // A join condition cannot point at a field that is removed or has no new name, so both
        // cases throw.
        if (!context.isRemoveField(field.getName()) && newFieldName != null) {
            return new SimpleField(newFieldName, field.getType());
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private DisaggregateFormulaProjection getNewProjection(EntityFieldUpdateContext context, DisaggregateFormulaProjection projection) {
        // Every field reference inside the formula is renamed by the same rule as getNewField; the
        // cast relies on transform keeping the formula's type.
        return (DisaggregateFormulaProjection) BaseCriteriaTransformUtils.transform(projection, new AbstractProjectionTransformerVisitor() {
            @Override
            public Projection visit(FieldProjection fieldProjection) {
                String newFieldName = context.getNewFieldName(fieldProjection.getName());
                if (!context.isRemoveField(fieldProjection.getName()) && newFieldName != null) {
                    return BaseProjections.field(newFieldName, fieldProjection.getType());
                } else {
                    throw new UnsupportedOperationException();
                }
            }
        });

    }


    /**
     * Conditions that reference the target key get the new field name and the result entity's key;
     * conditions on other tables are returned unchanged.
     */
    private JoinOnCondition refreshRelationCondition(JoinOnCondition joinOnCondition, EntityFieldUpdateContext context) {
        return joinOnCondition.accept(new JoinOnConditionVisitor<JoinOnCondition>() {
            @Override
            public JoinOnCondition visit(AlwaysTrueJoinRelationCondition condition) {
                return condition;
            }

            @Override
            public JoinOnCondition visit(CompareJoinRelationCondition condition) {
                // The left side is checked before the right; only the side carrying the target key
                // is rewritten.
                if (TableKeyHelper.key(targetEntity).equals(condition.getLeftTableKey())) {
                    return new CompareJoinRelationCondition(
                            getNewField(context, condition.getLeftField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getRightField(),
                            condition.getRightTableKey(),
                            condition.getComparator()
                    );
                } else if (TableKeyHelper.key(targetEntity).equals(condition.getRightTableKey())) {
                    return new CompareJoinRelationCondition(
                            condition.getLeftField(),
                            condition.getLeftTableKey(),
                            getNewField(context, condition.getRightField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getComparator()
                    );
                } else {
                    return condition;
                }
            }

            @Override
            public JoinOnCondition visit(FormulaCompareJoinRelationCondition condition) {
                if (TableKeyHelper.key(targetEntity).equals(condition.getLeftTableKey())) {
                    return new FormulaCompareJoinRelationCondition(
                            getNewProjection(context, condition.getLeftField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getRightField(),
                            condition.getRightTableKey(),
                            condition.getComparator()
                    );
                } else if (TableKeyHelper.key(targetEntity).equals(condition.getRightTableKey())) {
                    return new FormulaCompareJoinRelationCondition(condition.getLeftField(),
                            condition.getLeftTableKey(),
                            getNewProjection(context, condition.getRightField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getComparator()
                    );
                } else {
                    return condition;
                }
            }

            @Override
            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                // Subquery conditions cannot be rewritten, so any such condition makes
                // refreshEntity throw.
                throw new UnsupportedOperationException();
            }

            @Override
            public JoinOnCondition visit(CompareJoinOnCondition condition) {
                if (TableKeyHelper.key(targetEntity).equals(condition.getTableKey())) {
                    return new CompareJoinOnCondition(
                            getNewField(context, condition.getField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getComparator(),
                            condition.getValue()
                    );
                } else {
                    return condition;
                }
            }

            @Override
            public JoinOnCondition visit(BelongJoinOnCondition condition) {
                if (TableKeyHelper.key(targetEntity).equals(condition.getTableKey())) {
                    return new BelongJoinOnCondition(
                            getNewField(context, condition.getField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.getValues(),
                            condition.isNot()
                    );
                } else {
                    return condition;
                }
            }

            @Override
            public JoinOnCondition visit(ConstantBooleanJoinOnCondition condition) {
                if (TableKeyHelper.key(targetEntity).equals(condition.getTableKey())) {
                    String tableKey = TableKeyHelper.key(context.getResultEntity());
                    Field field = getNewField(context, condition.getField());
                    // Keeps the truth value while moving the condition to the new field and table
                    // key.
                    return condition.isTrue() ? new TrueJoinOnCondition(field, tableKey) : new FalseJoinOnCondition(field, tableKey);
                } else {
                    return condition;
                }
            }

            @Override
            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                // Rewrites each nested condition with this same visitor and keeps the operator, so
                // nested conditions of any depth are handled.
                return new CombinedJoinOnCondition(
                        condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList()),
                        condition.getOperator()
                );
            }

            @Override
            public JoinOnCondition visit(NullJoinOnCondition condition) {
                if (TableKeyHelper.key(targetEntity).equals(condition.getTableKey())) {
                    // Keeps the negation flag and moves only the field and table key.
                    return new NullJoinOnCondition(
                            getNewField(context, condition.getField()),
                            TableKeyHelper.key(context.getResultEntity()),
                            condition.isNot());
                } else {
                    return condition;
                }
            }
        });
    }

}
