/*
 * Value object describing a common table expression: its field list, backing table, CTE name,
 * recursive flag, and the alias it is referred to by. The alias defaults to the CTE name. Equality
 * and hashing cover all five members, so a copy made under another alias is not equal to the
 * original.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Optional;

public class CTEEntityImpl implements CTEEntity {
    private final List<Field> fields;
    private final Table table;
    private final String cteName;
    private final boolean recursive;
    private final String alias;

    public CTEEntityImpl(List<Field> fields, Table table, String cteName, boolean recursive) {
        // Without an explicit alias, the CTE is referred to by its own name.
        this(fields, table, cteName, recursive, cteName);
    }

    public CTEEntityImpl(List<Field> fields, Table table, String cteName, boolean recursive, String alias) {
        this.fields = fields;
        this.table = table;
        this.cteName = cteName;
        this.recursive = recursive;
        this.alias = alias;
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public String getTableName() {
        return cteName;
    }

    @Override
    public boolean isRecursive() {
        return recursive;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return null;
    }

    @Override
    public Field getField(String fieldName) {
        // Only the CTE name is stripped as a prefix, not the alias. With name "c" and alias "x",
        // "c.id" resolves to id, but "x.id" is looked up as written.
        String preStr = cteName + ".";
        if (fieldName.startsWith(preStr)) {
            fieldName = fieldName.substring(preStr.length());
        }
        final String finalFieldName = fieldName;
        // A name that matches no field yields null; if several fields share a name, findAny may
        // return any one of them.
        return Optional.of(getFields()).flatMap(fields -> fields.stream()
                .filter(field -> field.getName().equals(finalFieldName)).findAny())
                .orElse(null);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, table, cteName, recursive, alias);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CTEEntityImpl &&
                AssistUtils.equals(this.fields, ((CTEEntityImpl) obj).fields) &&
                AssistUtils.equals(this.table, ((CTEEntityImpl) obj).table) &&
                AssistUtils.equals(this.cteName, ((CTEEntityImpl) obj).cteName) &&
                AssistUtils.equals(this.recursive, ((CTEEntityImpl) obj).recursive) &&
                AssistUtils.equals(this.alias, ((CTEEntityImpl) obj).alias);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public CTEEntityImpl cloneAndSetAlias(String newAlias) {
        // The copy shares the same field list and table references; only the alias changes.
        return new CTEEntityImpl(this.fields, this.table, this.cteName, this.recursive, newAlias);
    }
}
