/*
 * A leaf plan node that wraps one entity and has no inputs. Its fields come from the entity,
 * visitors dispatch on it through accept, and equality and hash rest on the entity alone.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * A leaf that scans an entity.
 */
public class QueryTable implements QueryNode {

    private final Entity entity;

    public QueryTable(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Asks the entity on every call instead of keeping its own copy of the fields.
     */
    public List<Field> getFields() {
        return entity.getFields();
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(entity);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also answers false for null.
        return obj instanceof QueryTable && AssistUtils.equals(entity, ((QueryTable) obj).entity);
    }

    @Override
    public String toString() {
        return "QueryTable{" + entity + '}';
    }
}
