/*
 * Describes one source column as a projection made of a field name, a result type and an optional
 * alias, where the alias decides the visible name. Visitors reach it through either accept
 * overload. Equality, hashing and text all use the same three fields, so two instances match only
 * when name, type and alias agree and their classes are the same.
 */
package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * A plain column of the source, optionally renamed by an alias.
 */
public class FieldProjection implements DisaggregateProjection, java.io.Serializable {

    private String fieldName;
    private Type type;
    private String alias;

    public FieldProjection(String fieldName, Type type) {
        this(fieldName, type, null);
    }

    public FieldProjection(String fieldName, Type type, String alias) {
        this.fieldName = fieldName;
        this.type = type;
        this.alias = alias;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public String getName() {
        // The alias wins over the field name: fieldName "amount" with alias "total" gives "total",
        // and with a null alias it gives "amount".
        if (alias != null) {
            return alias;
        }
        return fieldName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        // Overload resolution picks visit(FieldProjection) here, so a subclass that does not
        // override accept, such as DisaggregateDataMineProjection, reaches visitors through this
        // same callback.
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The exact class match keeps a subclass instance from equaling a FieldProjection that has
        // the same three fields.
        return o != null && getClass() == o.getClass()
                && AssistUtils.equals(fieldName, ((FieldProjection) o).fieldName)
                && AssistUtils.equals(type, ((FieldProjection) o).type)
                && AssistUtils.equals(alias, ((FieldProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, type, alias);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"fieldName\":\"").append(fieldName).append('"');
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
