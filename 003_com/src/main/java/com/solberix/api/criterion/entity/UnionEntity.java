/*
 * Describes a union entity made of several tables, their combinations, an output field list and an
 * alias, which can be assembled through the nested Builder. It reports no join-on conditions and
 * resolves every field name to the first table. It also passes field names through unchanged in
 * both directions. equals and hashCode cover tables, alias, fields and combinations.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.fr.stable.AssistUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnionEntity implements MultipleEntity {
    private List<Table> tables;
    private String entityName;
    private List<Field> fields;
    private List<Combination> combinations;

    /**
     * The argument order is tables, combinations, fields, name, which differs from the field
     * declaration order; Builder.build passes its values in this same order.
     */
    public UnionEntity(List<Table> tables, List<Combination> combinations, List<Field> fields, String entityName) {
        this.tables = tables;
        this.combinations = combinations;
        this.entityName = entityName;
        this.fields = fields;
    }


    @Override
    public List<Table> getTables() {
        return tables;
    }

    @Override
    public List<Combination> getCombinations() {
        return combinations;
    }

    @Override
    public List<JoinOnCondition> getJoinOnConditions() {
        return Collections.emptyList();
    }

    /**
     * Ignores fieldName and returns the first table, so tables must be non-empty; on an empty
     * list, List.get(0) throws IndexOutOfBoundsException.
     */
    @Override
    public Table getTableByFieldName(String fieldName) {
        return tables.get(0);
    }

    /**
     * Returns the name unchanged, and getOutputFieldName does the same, so mapping a name out and
     * back gives the same name; getOriginFieldName("sales") returns "sales".
     */
    @Override
    public String getOriginFieldName(String fieldName) {
        return fieldName;
    }

    @Override
    public String getOutputFieldName(String originFieldName, Table table) {
        return originFieldName;
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String getAlias() {
        return entityName;
    }

    @Override
    public DriverType getEntityType() {
        return null;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tables, entityName, fields, combinations);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnionEntity
                && AssistUtils.equals(tables, ((UnionEntity) o).tables)
                && AssistUtils.equals(entityName, ((UnionEntity) o).entityName)
                && AssistUtils.equals(fields, ((UnionEntity) o).fields)
                && AssistUtils.equals(combinations, ((UnionEntity) o).combinations);
    }

    /**
     * Collects the four constructor inputs. Any setter that is never called leaves its value null
     * in the built entity, and a later call overwrites an earlier one.
     */
    public static class Builder {
        private List<Table> tables;
        private String entityName;
        private List<Field> fields;
        private List<Combination> combinations;

        public Builder() {
        }

        public Builder tables(List<Table> tables) {
            this.tables = tables;
            return this;
        }

        /**
         * Arrays.asList returns a fixed-size list backed by the varargs array, so add or remove on
         * the stored list throws UnsupportedOperationException.
         */
        public Builder tables(Table... tables) {
            this.tables = Arrays.asList(tables);
            return this;
        }

        public Builder combinations(List<Combination> combinations) {
            this.combinations = combinations;
            return this;
        }

        public Builder combinations(Combination... combinations) {
            this.combinations = Arrays.asList(combinations);
            return this;
        }

        public Builder name(String entityName) {
            this.entityName = entityName;
            return this;
        }

        public Builder fields(List<Field> fields) {
            this.fields = fields;
            return this;
        }


        /**
         * Each call creates a new entity that shares the same list instances the builder holds.
         */
        public UnionEntity build() {
            return new UnionEntity(tables, combinations, fields, entityName);
        }
    }
}
