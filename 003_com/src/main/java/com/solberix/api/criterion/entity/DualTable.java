/*
 * A one-column pseudo table named dual whose only field is the String column DUMMY. Instances
 * differ only by alias, because table name, field list and driver type are shared statics. As a
 * result, equals treats any two DualTables as equal and hashCode gives one constant for all.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.base.driver.DriverTypeFactory;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class DualTable implements Entity {

    private static final DriverType type = DriverTypeFactory.create("dual");

    private static final String TABLE_NAME = "dual";

    /**
     * One unmodifiable list shared by every instance, so getFields cannot be used to add columns.
     */
    private static final List<Field> fields = Collections.unmodifiableList(Collections.singletonList(new SimpleField("DUMMY", Type.String)));

    private final String alias;

    private DualTable(String alias) {
        this.alias = alias;
    }

    public static DualTable getInstance() {
        // With no alias given, the alias is the table name itself.
        return new DualTable(TABLE_NAME);
    }

    public static DualTable getInstance(String alias) {
        return new DualTable(alias);
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DualTable;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(TABLE_NAME);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DualTable cloneAndSetAlias(String newAlias) {
        return DualTable.getInstance(newAlias);
    }
}
