/*
 * Merges the fields of several entities into one model whose output field names are unique. The
 * constructor walks the entities in list order, and each entity's fields in order. A name is kept
 * the first time it is seen, and later clashes are renamed with a numeric suffix. Three indexes
 * are built alongside: output name to owning entity, output name to original name, and, per entity
 * key, original name to output name. Lookups then answer which entity and original column stand
 * behind a model field, and the reverse.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractModelEntity implements ModelEntity {

    private static final long serialVersionUID = -4199187706336576204L;

    protected final String alias;

    protected final List<Entity> entities;

    protected List<Field> fields;

    /**
     * Output field name to the entity that supplied it.
     */
    protected Map<String, Entity> fieldTableIndex;

    /**
     * Output field name to the field's name in its own entity; the two are equal for fields that
     * kept their name.
     */
    protected Map<String, String> fieldNameIndex;

    /**
     * Keyed by TableKeyHelper.key of each entity; maps original field name to output name within
     * that entity.
     */
    protected Map<String, Map<String, String>> tableMapFieldName;

    public AbstractModelEntity(String alias, List<Entity> entities) {
        this.alias = alias;
        // initFields reads this list, so it must be assigned before the call below.
        this.entities = CollectionUtils.copy(entities);
        initFields();
    }

    private void initFields() {
        Map<String, String> fieldNameIndex = new HashMap<String, String>();
        Map<String, Entity> fieldTableIndex = new HashMap<String, Entity>();
        Map<String, Map<String, String>> tableMapFieldName = new HashMap<String, Map<String, String>>();
        fields = new ArrayList<Field>();
        // Every output name taken so far, shared across all entities, so a clash is caught both
        // between entities and within one.
        List<String> existedNames = new ArrayList<String>();
        for (Entity entity : entities) {
            Map<String, String> originFieldNameMap = new HashMap<String, String>();
            for (Field field : entity.getFields()) {
                String fieldName = field.getName();
                if (existedNames.contains(fieldName)) {
                    handleExistedName(existedNames, entity, originFieldNameMap, field, fieldName, fieldTableIndex, fieldNameIndex, fields);
                } else {
                    handleNotExistedName(existedNames, entity, originFieldNameMap, field, fieldName, fieldTableIndex, fieldNameIndex, fields);
                }
            }
            // If two entities yield the same key, the later entity's map replaces the earlier one.
            tableMapFieldName.put(TableKeyHelper.key(entity), originFieldNameMap);
        }
        this.fieldNameIndex = fieldNameIndex;
        this.fieldTableIndex = fieldTableIndex;
        this.tableMapFieldName = tableMapFieldName;
    }

    @Override
    public List<Entity> getAllEntities() {
        return CollectionUtils.copy(entities);
    }

    @Override
    public Entity getTableByFieldName(String fieldName) {
        return fieldTableIndex.get(fieldName);
    }

    @Override
    public String getOriginFieldName(String fieldName) {
        String originalName = fieldNameIndex.get(fieldName);
        // An unknown name returns null either way; a stored value that StringUtils.isEmpty treats
        // as empty is also turned into null.
        return StringUtils.isEmpty(originalName) ? null : originalName;
    }

    @Override
    public String getOutputFieldName(String originFieldName, Entity entity) {
        Map<String, String> originFieldNameMap = tableMapFieldName.get(TableKeyHelper.key(entity));
        // An entity whose key was not seen during construction gives null rather than an
        // exception.
        return originFieldNameMap != null ? originFieldNameMap.get(originFieldName) : null;
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public Field getField(String fieldName) {
        // Returns the first field whose name CompareUtils.isEqual matches, or null; output names
        // are unique, so at most one can match.
        for (Field field : fields) {
            if (CompareUtils.isEqual(field.getName(), fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String getAlias() {
        return alias;
    }


    private void handleNotExistedName(List<String> existedNames, Entity table, Map<String, String> originFieldNameMap, Field field, String fieldName, Map<String, Entity> fieldTableIndex, Map<String, String> fieldNameIndex,
                                      List<Field> fields) {
        existedNames.add(fieldName);
        fields.add(field);

        fieldTableIndex.put(fieldName, table);

        originFieldNameMap.put(fieldName, fieldName);
        fieldNameIndex.put(fieldName, fieldName);
    }

    private void handleExistedName(List<String> existedNames, Entity table, Map<String, String> originFieldNameMap, Field field, String fieldName, Map<String, Entity> fieldTableIndex, Map<String, String> fieldNameIndex,
                                   List<Field> fields) {
        // Example: with id and id1 already taken, a second id tries id, then id1, then id2, which
        // is free; aliasIndex is 3 when the loop ends.
        String newName = fieldName;
        int aliasIndex = 1;
        // 重名时依次追加数字后缀，直到名字唯一
        while (existedNames.contains(newName)) {
            newName = fieldName + aliasIndex;
            aliasIndex++;
        }
        existedNames.add(newName);
        // The renamed field is a new SimpleField carrying only the type, while fieldNameIndex and
        // originFieldNameMap keep the link back to the original name.
        SimpleField newField = new SimpleField(newName, field.getType());
        fields.add(newField);
        fieldNameIndex.put(newName, fieldName);
        fieldTableIndex.put(newName, table);
        // If one entity holds the same name twice, the later output name overwrites the earlier
        // one in this per-entity map.
        originFieldNameMap.put(fieldName, newName);
    }

    @Override
    public boolean equals(Object o) {
        // Besides alias and entities, the derived fields and all three indexes are compared;
        // subclasses reach this through super.equals and add their own members.
        return o instanceof AbstractModelEntity &&
                AssistUtils.equals(alias, ((AbstractModelEntity) o).alias) &&
                AssistUtils.equals(entities, ((AbstractModelEntity) o).entities) &&
                AssistUtils.equals(fields, ((AbstractModelEntity) o).fields) &&
                AssistUtils.equals(fieldTableIndex, ((AbstractModelEntity) o).fieldTableIndex) &&
                AssistUtils.equals(fieldNameIndex, ((AbstractModelEntity) o).fieldNameIndex) &&
                AssistUtils.equals(tableMapFieldName, ((AbstractModelEntity) o).tableMapFieldName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                alias,
                entities,
                fields,
                fieldTableIndex,
                fieldNameIndex,
                tableMapFieldName
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
