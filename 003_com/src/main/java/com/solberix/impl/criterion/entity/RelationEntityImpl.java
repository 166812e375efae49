/*
 * Builds one flat, renamed field list from a primary entity joined to attached entities, and keeps
 * the relations that link them. Every constructor stores its inputs and calls init. init names the
 * primary entity's fields first, then each attached entity's, asking the FieldNameStrategy for a
 * name given all names used so far and then prefixing the alias. Maps record each renamed field's
 * source. getField resolves a name through this entity's own fields, the index map, nested
 * relation entities and finally the primary entity. A projection counts as primary when it counts
 * rows or reads a primary-entity field.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.RelationEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.base.driver.DriverType;
import com.solberix.base.relation.EntryRelation;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.UpdateFieldVisitor;
import com.solberix.impl.criterion.projection.ProjectionFieldNameVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.ImmutableUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段的重名在你没有设置别名的情况下是两个表中相同，表名会加前缀，字段名上会显得很冗余 可以采用循环加别名（前面的重名）
 */
public class RelationEntityImpl implements RelationEntity {
    /**
     * When the alias equals this value, renamed fields get no alias prefix.
     */
    public static final String DEFAULT_ALIAS = "RE";
    /**
     * Renamed copies of every field: the primary entity's first, then each attached entity's in
     * list order.
     */
    private final List<Field> fields = new ArrayList<Field>();
    private final String alias;
    private final Entity primaryEntity;
    private final List<Entity> attachedTableEntries;
    private final List<EntryRelation> entryRelations;
    private final boolean isPrimary;
    private final FieldNameStrategy fieldNameStrategy;
    private final JoinType joinType;
    /**
     * Renamed field name to the entity that supplied it.
     */
    private final Map<String, Entity> fieldEntityMap = new HashMap<String, Entity>();
    /**
     * Key entityAlias + "." + originalName, for example "t.id", mapped to the renamed field name.
     */
    private final Map<String, String> fieldNameIndexMap = new HashMap<String, String>();
    private final Map<String, String> oldFieldNameIndexMap = new HashMap<String, String>();

    /**
     * Names the strategy has returned so far, before any alias prefix; init rebuilds it, and it
     * takes part in equals and hashCode.
     */
    private List<String> existFieldNames = new ArrayList<String>();

    /**
     * Same as the seven-argument constructor with joinType LEFT_JOIN.
     */
    public RelationEntityImpl(String alias, Entity primaryEntity, List<Entity> attachedTableEntries, List<EntryRelation> entryRelations,
                              boolean isPrimary, FieldNameStrategy fieldNameStrategy) {
        this.alias = alias;
        this.primaryEntity = primaryEntity;
        this.attachedTableEntries = ImmutableUtils.immutable(attachedTableEntries);
        // The relation list is kept as given, unlike the attached entities, which pass through
        // ImmutableUtils.immutable.
        this.entryRelations = entryRelations;
        this.isPrimary = isPrimary;
        this.fieldNameStrategy = fieldNameStrategy;
        this.joinType = JoinType.LEFT_JOIN;
        init();
    }

    public RelationEntityImpl(String alias, Entity primaryEntity, List<Entity> attachedTableEntries, List<EntryRelation> entryRelations,
                              boolean isPrimary, FieldNameStrategy fieldNameStrategy, JoinType joinType) {
        this.alias = alias;
        this.primaryEntity = primaryEntity;
        this.attachedTableEntries = ImmutableUtils.immutable(attachedTableEntries);
        this.entryRelations = entryRelations;
        this.isPrimary = isPrimary;
        this.fieldNameStrategy = fieldNameStrategy;
        this.joinType = joinType;
        init();
    }

    public RelationEntityImpl(String alias, Entity primaryEntity, List<Entity> attachedTableEntries, List<EntryRelation> entryRelations, boolean isPrimary) {
        this.alias = alias;
        this.primaryEntity = primaryEntity;
        this.attachedTableEntries = ImmutableUtils.immutable(attachedTableEntries);
        this.entryRelations = entryRelations;
        this.isPrimary = isPrimary;
        this.fieldNameStrategy = BasicFieldNameStrategy.ADD_TABLE_NAME;
        this.joinType = JoinType.LEFT_JOIN;
        init();
    }

    /*
     * 初始化所有的字段的时候需要加上别名
     */
    private void init() {
        // Order matters because the strategy sees the names already taken, so the primary entity's
        // fields get their names before any attached entity's.
        existFieldNames = new ArrayList<String>();
        initFields(primaryEntity, fields);
        for (Entity entity : attachedTableEntries) {
            initFields(entity, fields);
        }
    }

    private void initFields(Entity entity, List<Field> fieldList) {
        List<Field> fields = entity.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            // The strategy's name goes into existFieldNames before the alias prefix is added; with
            // alias "R" and a strategy result "id", the stored field is "R_id".
            String newName = createWithOtherAlias(createNewFieldName(fieldName, entity));
            fieldList.add(getFieldByNewName(field, newName));
            // A repeated map key overwrites the earlier entry, while both renamed fields stay in
            // the list.
            initIndexInfo(entity, fieldName, newName);
        }
    }

    private Field getFieldByNewName(Field field, final String newName) {
        return field.accept(new UpdateFieldVisitor(newName));
    }

    private String createNewFieldName(String fieldName, Entity entity) {
        String newName = fieldNameStrategy.createName(existFieldNames, entity, fieldName);
        existFieldNames.add(newName);
        return newName;
    }

    private String createWithOtherAlias(String fieldNewName) {
        if (CompareUtils.isEqual(alias, DEFAULT_ALIAS)) {
            return fieldNewName;
        }
        return alias + "_" + fieldNewName;
    }

    /*
     * 需要一个初始的索引表
     */
    private void initIndexInfo(Entity entity, String fieldName, String newFieldName) {
        fieldNameIndexMap.put(createFieldNameKey(entity.getAlias(), fieldName), newFieldName);
        fieldEntityMap.put(newFieldName, entity);
        oldFieldNameIndexMap.put(newFieldName, fieldName);
    }

    private String createFieldNameKey(String entityAlias, String fieldName) {
        return entityAlias + "." + fieldName;
    }

    @Override
    public Type getType(String name) {
        return getField(name).getType();
    }

    /**
     * Matches the mapped name exactly or with this alias and an underscore in front, and returns
     * null if neither matches. Example: alias "R", primary field "id" kept as "id" by the
     * strategy, so it is stored as "R_id", and there are no attached relation entities.
     * getField("id") finds no field "id" and no key "id", so it falls back to
     * primaryEntity.getField and gets "id". That then matches "R_id" through the second test.
     */
    @Override
    public Field getField(String fieldName) {
        String relationField = getFieldMapper(fieldName);
        for (Field field : fields) {
            if (field.getName().equals(relationField) || field.getName().equals(getAlias() + "_" + relationField)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 先在自身字段中查找，再查索引表，
     * 找不到时尝试从附属的关联实体中找，最后从主实体中找
     */
    private String getFieldMapper(String fieldName) {
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return field.getName();
            }
        }
        // Index keys always contain a dot, as in "t.id", so this step only answers dotted names.
        if (fieldNameIndexMap.containsKey(fieldName)) {
            return fieldNameIndexMap.get(fieldName);
        }
        String originField = getFieldNameFromAttachedRelation(fieldName);
        if (originField == null) {
            originField = getFieldNameFromJoinEntity(fieldName);
        }

        return originField;
    }

    /**
     * Returns the primary entity's own field name, not the renamed one, which is why getField also
     * tries the alias prefix.
     */
    private String getFieldNameFromJoinEntity(String fieldName) {
        Field field = primaryEntity.getField(fieldName);
        if (NullUtils.isNull(field)) {
            return null;
        }
        return field.getName();
    }

    /*
     * 在附属的关联实体中递归查找字段映射
     */
    private String getFieldNameFromAttachedRelation(String fieldName) {
        for (int i = 0; i < attachedTableEntries.size(); i++) {
            Entity entity = attachedTableEntries.get(i);
            // The cast means any attached RelationEntity must be a RelationEntityImpl. The first
            // nested entity that maps the name wins, and the name it returns follows that nested
            // entity's naming.
            if (entity instanceof RelationEntity) {
                String mappedName = ((RelationEntityImpl) entity).getFieldMapper(fieldName);
                if (mappedName != null) {
                    return mappedName;
                }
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
    public Entity getBaseEntryByProjection(String newFieldName) {
        return fieldEntityMap.get(newFieldName);
    }

    @Override
    public Entity getPrimaryEntity() {
        return primaryEntity;
    }

    @Override
    public List<Entity> getAttachedTableEntries() {
        return attachedTableEntries;
    }

    /**
     * Returns the first relation, in list order, whose primary or attached side equals the given
     * entity, or null if none does.
     */
    @Override
    public EntryRelation getRelationByEntry(Entity entity) {
        for (EntryRelation relation : entryRelations) {
            Entity primaryEntity = relation.getPrimaryRelationModel().getEntity();
            Entity attachedEntity = relation.getAttachedRelationModel().getEntity();
            if (primaryEntity.equals(entity) || attachedEntity.equals(entity)) {
                return relation;
            }
        }
        return null;
    }

    @Override
    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * A row-count aggregate is always primary. Otherwise the projection's field name is looked up
     * in fieldEntityMap, so it must be a renamed name. A projection on "R_id" taken from the
     * primary entity gives true, while an unknown or original name gives false.
     */
    @Override
    public boolean isPrimaryProjection(Projection projection) {
        if (isRowCount(projection)) {
            return true;
        }
        String name = projection.accept(new ProjectionFieldNameVisitor());
        if (name == null) {
            return false;
        }
        Entity entity = fieldEntityMap.get(name);

        return entity != null && CompareUtils.isEqual(entity, primaryEntity);

    }

    @Override
    public String getOriginalFieldName(String newFieldName) {
        return oldFieldNameIndexMap.get(newFieldName);
    }

    @Override
    public JoinType getJoinType() {
        return joinType;
    }

    /**
     * Only an AggregateBasicFunctionProjection whose function is COUNT qualifies; every other
     * projection kind gives false.
     */
    private boolean isRowCount(Projection projection) {
        if (projection instanceof AggregateBasicFunctionProjection) {
            return ((AggregateBasicFunctionProjection) projection).getFunction().equals(BasicAggregateFunction.COUNT);
        }
        return false;
    }

    /**
     * Equality covers the constructor inputs, the join type and existFieldNames, but not the
     * renamed field list or the maps built from it.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RelationEntityImpl
                && AssistUtils.equals(isPrimary, ((RelationEntityImpl) o).isPrimary)
                && AssistUtils.equals(alias, ((RelationEntityImpl) o).alias)
                && AssistUtils.equals(primaryEntity, ((RelationEntityImpl) o).primaryEntity)
                && AssistUtils.equals(attachedTableEntries, ((RelationEntityImpl) o).attachedTableEntries)
                && AssistUtils.equals(entryRelations, ((RelationEntityImpl) o).entryRelations)
                && AssistUtils.equals(fieldNameStrategy, ((RelationEntityImpl) o).fieldNameStrategy)
                && AssistUtils.equals(existFieldNames, ((RelationEntityImpl) o).existFieldNames)
                && AssistUtils.equals(joinType, ((RelationEntityImpl) o).joinType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(alias, primaryEntity, attachedTableEntries, entryRelations, isPrimary
                , fieldNameStrategy, existFieldNames
                , joinType);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"type\":").append(DRIVER_TYPE);
        sb.append(",\"fields\":").append(fields);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append(",\"primaryEntity\":").append(primaryEntity);
        sb.append(",\"attachedTableEntries\":").append(attachedTableEntries);
        sb.append(",\"entryRelations\":").append(entryRelations);
        sb.append(",\"isPrimary\":").append(isPrimary);
        sb.append('}');
        return sb.toString();
    }
}
