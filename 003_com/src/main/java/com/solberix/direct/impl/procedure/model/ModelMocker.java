/*
 * Flattens the entity of a criteria into a list of tables and builds from them a test criteria
 * over a cross model that wraps a calculate model. The constructor runs a visitor once to fill
 * entityList and relations, and mock reads both afterwards. A multiple entity yields its tables,
 * with one number-to-number relation per adjacent pair. A nested criteria is unwrapped to its
 * entity. Any other entity becomes a one-element list, and in that case mock returns the origin
 * criteria unchanged.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.relation.EntryRelationImpl;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.CalculateModelEntityImpl;
import com.solberix.impl.criterion.entity.model.CrossModelEntityImpl;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationImpl;
import com.solberix.impl.criterion.entity.model.ModelRelationType;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 将原始Criteria中的表组装成cross/calculate模型的模拟Criteria
 */
public class ModelMocker {


    /**
     * Criteria being flattened; mock returns it as is when fewer than two tables are found.
     */
    private final BaseCriteria origin;

    /**
     * Filled once by init; for a multiple entity it holds its tables in order, otherwise a single
     * entity.
     */
    private List<Entity> entityList;

    /**
     * Gets n-1 entries for a multiple entity of n tables and stays empty for every other entity.
     */
    private List<ModelRelation> relations = new ArrayList<>();

    public ModelMocker(BaseCriteria origin) {
        this.origin = origin;
        // Runs in the constructor so entityList and relations are ready before mock reads them.
        init();
    }

    public BaseCriteria mock() {
        // One table has nothing to relate to, so no model is built.
        if (entityList.size() < 2) {
            return origin;
        }
        Entity t1 = entityList.get(0);
        Entity t2 = entityList.get(1);
        // The calculate model takes every flattened table and all relations; the cross model wraps
        // it with an empty list.
        Entity cross = new CrossModelEntityImpl("cross", new CalculateModelEntityImpl("calculate", entityList, relations), new ArrayList<>());
        // Takes the first string field of t1 and the second string field of t2 (index 1), then
        // sums the first numeric field of each table.
        return new BaseCriteriaBuilder()
                .setEntity(cross)
                .addProjection(p(getStringField(t1, 0)))
                .addProjection(p(getStringField(t2, 1)))
                .addProjection(sum(getNumberField(t1, 0)))
                .addProjection(sum(getNumberField(t2, 0)))
                .build();

    }

    private FieldProjection p(Field field) {
        return BaseProjections.field(field.getName(), field.getType());
    }

    private AggregateBasicFunctionProjection sum(Field field) {
        return BaseProjections.sum(BaseProjections.field(field.getName(), field.getType()));
    }

    private Field getStringField(Entity entity, int i) {
        return getField(entity, f -> f.getType().equals(Type.String), i);
    }

    private Field getNumberField(Entity entity, int i) {
        return getField(entity, f -> f.getType().isNumberType(), i);
    }

    private Field getField(Entity entity, Predicate<Field> matcher, int i) {
        // Keeps matching fields in their order and takes index i; with fewer than i+1 matches,
        // List.get throws IndexOutOfBoundsException.
        return entity.getFields().stream().filter(matcher).collect(Collectors.toList()).get(i);
    }


    private void init() {
        entityList = BIDirectEntityUtils.accept(origin.getEntity(), new BIDirectEntityVisitor<List<Entity>>() {

            @Override
            public List<Entity> visit(MultipleEntity table) {
                List<Entity> list = table.getTables().stream().map(t -> (Entity) t).collect(Collectors.toList());
                // Combination i-1 links table i-1 to table i; for tables A, B, C, combination 0
                // gives A-B and combination 1 gives B-C, so at least size-1 combinations are
                // needed.
                for (int i = 1; i < list.size(); i++) {
                    Combination combination = table.getCombinations().get(i - 1);
                    relations.add(new ModelRelationImpl(new EntryRelationImpl(combination.getLeftTableFields(), list.get(i - 1), combination.getRightTableFields(), list.get(i)), ModelRelationType.NUMBER_TO_NUMBER));
                }
                return list;
            }

            @Override
            public List<Entity> visit(BaseCriteria table) {
                // Recurses with the same visitor, so a criteria wrapping a multiple entity still
                // yields that entity's tables.
                return BIDirectEntityUtils.accept(table.getEntity(), this);
            }

            @Override
            public List<Entity> visit(AbstractSqlEntity table) {
                // Leaf entities give a single-element list, which makes mock return the origin.
                return CollectionUtils.list(table);
            }

            @Override
            public List<Entity> visit(ComplexEntity table) {
                return CollectionUtils.list(table);
            }

            @Override
            public List<Entity> visit(CTEEntity table) {
                return CollectionUtils.list(table);
            }

            @Override
            public List<Entity> visit(Entity table) {
                return CollectionUtils.list(table);
            }

        });
    }
}
