/*
 * Holds a common table expression in two phases. While unfinished it reports the basic table and a
 * name-sorted set of collected fields. After finish it reports only the finished table and that
 * table's fields. Each instance equals only itself and hashes by a UUID drawn at creation.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.driver.DriverType;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.RandomUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TempCTEEntity implements CTEEntity {

    private final String randomID = RandomUtils.getUUID();

    private Table basicTable;

    private Table table;

    private final String alias;

    private final List<Field> fields = new ArrayList<>();

    public TempCTEEntity(String alias) {
        this.alias = alias;
    }

    public TempCTEEntity(Table basicTable, String alias) {
        this.basicTable = basicTable;
        this.alias = alias;
    }

    public void putFields(Field... fields) {
        // Fields go in through CollectionUtils.putIfAbsent, and the whole list is re-sorted by
        // name after every call, so the order of calls does not change the final order.
        Arrays.stream(fields).forEach(field -> CollectionUtils.putIfAbsent(this.fields, field));
        this.fields.sort(Comparator.comparing(ColumnMeta::getName));
    }

    @Override
    public Table getTable() {
        if (notFinish()) {
            return basicTable;
        }
        return table;
    }

    public void finish(Table table) {
        // Clearing basicTable and fields drops the unfinished state. Passing null here leaves
        // table null, so the entity reads as unfinished again, but with no basic table and no
        // fields.
        this.table = table;
        basicTable = null;
        fields.clear();
    }

    @Override
    public boolean isRecursive() {
        return false;
    }

    @Override
    public List<Field> getFields() {
        if (notFinish()) {
            return fields;
        }
        return table.getFields();
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return null;
    }

    private boolean notFinish() {
        return table == null;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return randomID.hashCode();
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
