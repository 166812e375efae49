/*
 * Entity that merges the fields of several tables into one list and remembers where each output
 * field came from. Either the caller supplies fields with a ready index, or initFields walks the
 * tables in order and renames repeated names with the smallest free numeric suffix. The index is a
 * bidirectional map from output name to (table position, source field name). getTableByFieldName
 * and getOriginFieldName read it forward, and getOutputFieldName reads its inverse. The Builder
 * collects the parts and can preview output names from the tables alone.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.fr.stable.AssistUtils;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipleEntityImpl implements MultipleEntity {

    /**
     * Index entries point into this list by position, so its order must not change after the index
     * is built.
     */
    private List<Table> tables;
    private List<Combination> combinations;
    private List<JoinOnCondition> joinOnConditions;
    private String entityName;

    //字段名到源表以及源字段名的绑定
    private BiMap<String, Pair<Integer, String>> fieldIndex;

    //最外层表使用的字段
    private List<Field> fields;

    /**
     * Takes fields and index ready-made and skips initFields, so the caller must keep the two
     * consistent.
     */
    public MultipleEntityImpl(List<Table> tables, List<Combination> combinations, List<JoinOnCondition> joinOnConditions,
                              String entityName, Map<String, Pair<Integer, String>> fieldIndex, List<Field> fields) {
        this.tables = tables;
        this.combinations = combinations;
        this.joinOnConditions = joinOnConditions;
        this.entityName = entityName;
        // A BiMap is kept by reference. Any other Map is copied into a HashBiMap, which throws if
        // two names map to the same (table, field) pair.
        this.fieldIndex = fieldIndex instanceof BiMap ? ((BiMap<String, Pair<Integer, String>>) fieldIndex) : HashBiMap.create(fieldIndex);
        this.fields = fields;
    }

    /**
     * Used by Builder.build; fields and index are derived from the tables.
     */
    private MultipleEntityImpl(List<Table> tables, List<Combination> combinations, List<JoinOnCondition> joinOnConditions, String entityName) {
        this.tables = tables;
        this.combinations = combinations;
        this.joinOnConditions = joinOnConditions;
        this.entityName = entityName;
        initFields();
    }

    /**
     * Used only for previewing output names; combinations and conditions stay null.
     */
    private MultipleEntityImpl(List<Table> tables, String entityName) {
        this.tables = tables;
        this.entityName = entityName;
        initFields();
    }

    private MultipleEntityImpl(List<Table> tables) {
        this.tables = tables;
        initFields();
    }

    /**
     * 构建该时使用的字段实际使用字段列表
     * fields为去除重名后的实际使用的字段
     * 若去重时，在字段名后添加数字序号
     */
    private void initFields() {
        // Names are claimed in table order, so earlier tables keep theirs. Example: tables [id,
        // name] and [id, id1] give id, name, then id1 from the second table's id and id11 from its
        // id1, indexed as id1→(1, id) and id11→(1, id1).
        fieldIndex = HashBiMap.create();
        fields = new ArrayList<Field>();
        Set<String> existedNames = new HashSet<String>();

        for (int i = 0; i < tables.size(); i++) {
            Table table = tables.get(i);
            List<Field> fieldList = table.getFields();
            for (Field field : fieldList) {
                // Collisions are checked against every output name claimed so far, suffixed ones
                // included.
                if (existedNames.contains(field.getName())) {
                    handleExistedName(existedNames, field, i);
                } else {
                    handleNotExistedName(existedNames, field, i);
                }
            }
        }
    }

    /**
     * 处理此时不重复的字段名
     */
    private void handleNotExistedName(Set<String> existedNames, Field field, int tableIndex) {
        String newName = field.getName();
        existedNames.add(newName);

        fields.add(field);
        fieldIndex.put(newName, new Pair<Integer, String>(tableIndex, field.getName()));
    }

    /**
     * 处理重命名的字段名
     */
    private void handleExistedName(Set<String> existedNames, Field field, int tableIndex) {
        // The suffix counts up from 1 on the source name until the name is unused; with id and id1
        // taken, a third id becomes id2.
        String newName = field.getName();
        int aliasIndex = 1;
        while (existedNames.contains(newName)) {
            newName = field.getName() + aliasIndex;
            aliasIndex++;
        }
        existedNames.add(newName);

        // The renamed field is built from only the new name and the source field's type.
        Field newField = new SimpleField(newName, field.getType());
        fields.add(newField);
        // Stores the source name so getOriginFieldName can undo the rename.
        fieldIndex.put(newName, new Pair<Integer, String>(tableIndex, field.getName()));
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
        return joinOnConditions;
    }

    @Override
    public Table getTableByFieldName(String fieldName) {
        Pair<Integer, String> pair = fieldIndex.get(fieldName);
        return pair == null ? null : tables.get(pair.getFirst());
    }

    @Override
    public String getOriginFieldName(String fieldName) {
        Pair<Integer, String> pair = fieldIndex.get(fieldName);
        // Unknown names come back unchanged, unlike getTableByFieldName, which gives null.
        if (pair != null) {
            return pair.getSecond();
        } else {
            return fieldName;
        }
    }

    @Override
    public String getOutputFieldName(String originFieldName, Table table) {
        // Builds (position of table, source name) and reads the inverse map. indexOf uses equals,
        // and a table absent from the list gives -1 and so null. With the example index, (1, id)
        // returns id1.
        return fieldIndex.inverse().get(new Pair<Integer, String>(tables.indexOf(table), originFieldName));
    }

    /**
     * Returns the live map, so changes to it alter this entity's lookups.
     */
    public BiMap<String, Pair<Integer, String>> getFieldIndex() {
        return fieldIndex;
    }

    @Override
    public Type getType(String fieldName) {
        Field field = getField(fieldName);
        if (field != null) {
            return field.getType();
        }
        return null;
    }

    @Override
    public Field getField(String fieldName) {
        // Searches output names only. A renamed field is found by its suffixed name, and a shared
        // source name finds the earliest table's field.
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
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
        // Covers the derived index and fields as well, matching equals.
        return AssistUtils.hashCode(tables, combinations, joinOnConditions, entityName, fieldIndex, fields);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MultipleEntityImpl &&
                AssistUtils.equals(this.tables, ((MultipleEntityImpl) o).tables) &&
                AssistUtils.equals(this.combinations, ((MultipleEntityImpl) o).combinations) &&
                AssistUtils.equals(this.joinOnConditions, ((MultipleEntityImpl) o).joinOnConditions) &&
                AssistUtils.equals(this.entityName, ((MultipleEntityImpl) o).entityName) &&
                AssistUtils.equals(this.fieldIndex, ((MultipleEntityImpl) o).fieldIndex) &&
                AssistUtils.equals(this.fields, ((MultipleEntityImpl) o).fields);

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"tables\"=").append(tables);
        sb.append(",\"combinations\"=").append(combinations);
        sb.append(",\"relationConditions\"=").append(joinOnConditions);
        sb.append(",\"entityName\"=\"").append(entityName).append('"');
        sb.append(",\"fieldIndex\"=").append(fieldIndex);
        sb.append(",\"fields\"=").append(fields);
        sb.append('}');
        return sb.toString();
    }

    /**
     * tables must be set before build, getFields or getOutputFieldName, since each runs initFields
     * over them.
     */
    public static class Builder {
        private List<Table> tables;
        private List<Combination> combinations;
        private List<JoinOnCondition> joinOnConditions;
        private String entityName;

        public Builder() {

        }

        public Builder tables(List<Table> tables) {
            this.tables = tables;
            return this;
        }

        public Builder tables(Table... tables) {
            // Arrays.asList gives a fixed-size list backed by the passed array.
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

        public Builder conditions(List<JoinOnCondition> joinOnConditions) {
            this.joinOnConditions = joinOnConditions;
            return this;
        }

        public Builder conditions(JoinOnCondition... joinOnConditions) {
            this.joinOnConditions = Arrays.asList(joinOnConditions);
            return this;
        }

        public Builder name(String entityName) {
            this.entityName = entityName;
            return this;
        }

        /**
         * 通过源字段名与对应的源表，转换为输出的字段名
         *
         * @param originFieldName 源字段名
         * @param table           对应的源表
         */
        public String getOutputFieldName(String originFieldName, Table table) {
            // Builds a throwaway entity only to run the renaming, so the answer matches what build
            // would produce for the same tables.
            MultipleEntityImpl multipleEntity = new MultipleEntityImpl(tables, entityName);
            return multipleEntity.getOutputFieldName(originFieldName, table);
        }

        public List<Field> getFields() {
            return new MultipleEntityImpl(tables).getFields();
        }


        public MultipleEntityImpl build() {
            // Each call makes a new entity and recomputes fields from the current tables.
            return new MultipleEntityImpl(tables, combinations, joinOnConditions, entityName);
        }
    }
}
