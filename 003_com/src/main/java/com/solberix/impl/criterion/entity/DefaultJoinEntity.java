/*
 * Flattens the fields of several member entities into one renamed field list for a join, and keeps
 * the join relations and root entity alongside. The constructor runs initFields once. It renames
 * every member field through EntityUtils.createFieldIndexName and UpdateFieldVisitor and fills the
 * maps that later lookups read. getField accepts either an index name or a renamed name, while
 * getOriginEntity and getOriginFieldName map a renamed name back to its source. Only loadType can
 * change after construction.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.UpdateFieldVisitor;
import com.solberix.utils.EntityUtils;
import com.solberix.utils.ImmutableUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultJoinEntity implements JoinEntity {
    private final String alias;
    private final List<JoinEntityRelation> relations;
    private final List<Entity> entities;
    private final Entity rootEntity;
    private List<Field> fields;
    /**
     * loadType is only stored here and starts at 0. It takes part in equals and hashCode, so
     * setting it changes the hash.
     */
    private int loadType;
    /**
     * Maps the index name, built from a member entity's alias and a field name, to the renamed
     * field's name, so getField can accept either form.
     */
    private Map<String, String> fieldNameIndexMap = new HashMap<String, String>();
    private Map<String, String> originFieldMap = new HashMap<String, String>();
    /**
     * Maps each renamed field name to the member entity it came from; if two members yield the
     * same name, the later entity overwrites the earlier entry.
     */
    private Map<String, Entity> fieldEntityMap = new HashMap<String, Entity>();

    public DefaultJoinEntity(String alias, List<JoinEntityRelation> relations, List<Entity> entities, Entity rootEntity) {
        this.alias = alias;
        this.relations = ImmutableUtils.immutable(relations);
        this.entities = ImmutableUtils.immutable(entities);
        this.rootEntity = rootEntity;
        initFields();
    }

    @Override
    public int getLoadType() {
        return loadType;
    }

    @Override
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * Fields follow entity order, then each entity's own field order; for example, two entities
     * with three fields each give six fields, the first entity's three coming first.
     */
    private void initFields() {
        fields = new ArrayList<Field>();
        for (Entity entity : entities) {
            fields.addAll(getFieldFromEntity(entity));
        }
    }

    private List<Field> getFieldFromEntity(Entity entity) {
        List<Field> temp = new ArrayList<Field>();
        for (Field field : entity.getFields()) {
            Field newField = createNewField(entity.getAlias(), field);
            temp.add(newField);
            // The index key is built by the same helper, from the same alias and name, as the name
            // handed to UpdateFieldVisitor in createNewField.
            fieldNameIndexMap.put(createIndexName(entity.getAlias(), field.getName()), newField.getName());
            originFieldMap.put(newField.getName(), field.getName());
            fieldEntityMap.put(newField.getName(), entity);
        }
        return temp;
    }

    private String createIndexName(String alias, String name) {
        return EntityUtils.createFieldIndexName(alias, name);
    }

    private Field createNewField(String alias, final Field field) {
        String fieldName = EntityUtils.createFieldIndexName(alias, field.getName());
        return field.accept(new UpdateFieldVisitor(fieldName));
    }

    @Override
    public List<Entity> getEntities() {
        return ImmutableUtils.immutable(entities);
    }

    @Override
    public List<JoinEntityRelation> getRelations() {
        return relations;
    }

    @Override
    public Entity getRootEntity() {
        return rootEntity;
    }

    @Override
    public Entity getOriginEntity(String fieldName) {
        return fieldEntityMap.get(fieldName);
    }

    @Override
    public String getOriginFieldName(String fieldName) {
        return originFieldMap.get(fieldName);
    }

    @Override
    public Type getType(String fieldName) {
        return getField(fieldName).getType();
    }

    /**
     * An index name is first translated to the renamed field's name, and any other string is
     * compared as given. The scan returns the first match in list order, or null when nothing
     * matches.
     */
    @Override
    public Field getField(String fieldName) {
        if (fieldNameIndexMap.containsKey(fieldName)) {
            fieldName = fieldNameIndexMap.get(fieldName);
        }
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public List<Field> getFields() {
        return ImmutableUtils.immutable(fields);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return DRIVER_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DefaultJoinEntity
                && AssistUtils.equals(alias, ((DefaultJoinEntity) o).alias)
                && AssistUtils.equals(relations, ((DefaultJoinEntity) o).relations)
                && AssistUtils.equals(entities, ((DefaultJoinEntity) o).entities)
                && AssistUtils.equals(fields, ((DefaultJoinEntity) o).fields)
                && AssistUtils.equals(rootEntity, ((DefaultJoinEntity) o).rootEntity)
                && AssistUtils.equals(fieldNameIndexMap, ((DefaultJoinEntity) o).fieldNameIndexMap)
                && AssistUtils.equals(loadType, ((DefaultJoinEntity) o).loadType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(alias, relations, entities, fields, rootEntity,
                fieldNameIndexMap, loadType);
    }

    @Override
    public String toString() {
        return "{" +
                "\"alias\":\"" + alias + '"' +
                ",\"" + "type" + "\":" + DRIVER_TYPE +
                ",\"" + "relations" + "\":" + relations +
                ",\"" + "entities" + "\":" + entities +
                ",\"" + "fields" + "\":" + fields +
                ",\"" + "rootEntity" + "\":" + rootEntity +
                '}';
    }

    /**
     * Builds a fresh instance from the same relations, entities and root, so fields and maps are
     * rebuilt from the member entities' own aliases. Only the join alias changes, and loadType
     * starts again at 0.
     */
    @Override
    public DefaultJoinEntity cloneAndSetAlias(final String newAlias) {
        return new DefaultJoinEntity(newAlias, relations, entities, rootEntity);
    }
}
