/*
 * A projection visitor that rebuilds a projection tree with only field names changed. Each rebuilt
 * node keeps its function, formula, type and alias. Recursion descends through nested projections,
 * formula parameters and case-when options, and conditions are handed to
 * BaseCriteriaTransformUtils.transform together with this visitor. Renaming happens only at
 * FieldProjection leaves, through relationFieldName, which asks a JoinEntity or MultipleEntity for
 * the field's origin table and origin field name. Callers start at getProjection.
 */
package com.solberix.spider.direct.procedure.join;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.EntityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Renames the fields of a join's projections to the columns of its relation cache: a join field
 * becomes its origin table name and origin field name joined by a dot. Fields the join does not
 * know, and projections of other entities, keep their names.
 */
public class SpiderJoinProjectionUpdateHandler implements ProjectionVisitor<Projection> {

    /**
     * The entity alone decides the renaming. Any entity that is neither a JoinEntity nor a
     * MultipleEntity leaves every field unchanged.
     */
    private final Entity entity;

    public SpiderJoinProjectionUpdateHandler(Entity entity) {
        this.entity = entity;
    }

    public Projection getProjection(Projection projection) {
        return projection.accept(this);
    }

    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        // A null condition stays null because transform is not called for it. The parameter map is
        // passed on unchanged.
        return new AggregateBasicFunctionProjection(projection.getFunction(), update(projection.getProjection()),
                projection.getType(), projection.getAlias(), projection.getCondition() == null ? null
                : BaseCriteriaTransformUtils.transform(projection.getCondition(), this), projection.getParaMap());
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        Map<String, AggregateProjection> paras = new LinkedHashMap<>();
        // LinkedHashMap keeps the parameters in the order getParas yields them. Each visit method
        // here returns the class it visited, so the cast holds for the aggregate classes handled
        // here.
        projection.getParas().forEach((name, para) -> paras.put(name, (AggregateProjection) para.accept(this)));
        return new AggregateFormulaProjection(projection.getFormula(), paras, projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        return new DisaggregateBasicFunctionProjection(projection.getFunction(), update(projection.getProjection()),
                projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        Map<String, DisaggregateProjection> paras = new LinkedHashMap<>();
        // Each parameter goes through update, so a null parameter stays null instead of failing on
        // accept.
        projection.getParas().forEach((name, para) -> paras.put(name, update(para)));
        return new DisaggregateFormulaProjection(projection.getFormula(), paras, projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(FieldProjection projection) {
        String name = relationFieldName(projection.getFieldName());
        if (name == null) {
            // No origin was found, so the same object is returned, not a copy.
            return projection;
        }
        // For a join field whose origin is table orders, field amt, the new name is what
        // EntityUtils.createFieldIndexName builds from "orders" and "amt". Type and alias are
        // kept.
        return new FieldProjection(name, projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        // Constants refer to no field, so they are returned as they are.
        return projection;
    }

    @Override
    public Projection visit(CaseWhenProjection projection) {
        // Null options stay null rather than becoming an empty list, so the rebuilt projection has
        // the same shape as the original.
        List<Pair<Condition, DisaggregateProjection>> options = null;
        if (projection.getOptions() != null) {
            options = new ArrayList<>();
            for (Pair<Condition, DisaggregateProjection> option : projection.getOptions()) {
                // Each option's condition and result are transformed separately, and option order
                // is preserved.
                options.add(new Pair<>(BaseCriteriaTransformUtils.transform(option.getFirst(), this), update(option.getSecond())));
            }
        }
        return new CaseWhenProjection(update(projection.getProjection()), projection.getCaseWhen(), options,
                projection.getType(), projection.getAlias());
    }

    private DisaggregateProjection update(DisaggregateProjection projection) {
        // Accepts null for optional sub-projections, such as a case-when without a base
        // projection.
        return projection == null ? null : (DisaggregateProjection) projection.accept(this);
    }

    /**
     * The relation column of a join field, null when the field has no origin table.
     */
    private String relationFieldName(String fieldName) {
        // JoinEntity is tested first, so an entity that is both a JoinEntity and a MultipleEntity
        // is treated as a join.
        if (entity instanceof JoinEntity) {
            JoinEntity joinEntity = (JoinEntity) entity;
            Entity origin = joinEntity.getOriginEntity(fieldName);
            // A field that the join does not trace to an origin table falls through to the null
            // return and keeps its name.
            if (origin != null) {
                return EntityUtils.createFieldIndexName(origin.getTableName(), joinEntity.getOriginFieldName(fieldName));
            }
        } else if (entity instanceof MultipleEntity) {
            MultipleEntity multipleEntity = (MultipleEntity) entity;
            Table table = multipleEntity.getTableByFieldName(fieldName);
            // With a MultipleEntity, the owning table comes from getTableByFieldName, and a field
            // that no table claims keeps its name.
            if (table != null) {
                return EntityUtils.createFieldIndexName(table.getTableName(), multipleEntity.getOriginFieldName(fieldName));
            }
        }
        return null;
    }
}
