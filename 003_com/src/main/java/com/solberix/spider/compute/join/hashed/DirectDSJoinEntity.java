/*
 * Join of two spider entities that is read from the cache database instead of from its own tables.
 * The constructor fixes a cache name made of a prefix and the left table name; the table name and
 * alias start equal to it and follow any later setTableName. getFields walks the join tree to its
 * leaf entities and qualifies each leaf field by that leaf's table name, so nested joins give one
 * flat field list in left-to-right order.
 */
package com.solberix.spider.compute.join.hashed;

import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.criterion.entity.SpiderDriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.compute.join.struct.JoinInfo;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A join of two spider entities read from the relation cache of the cache database. Its fields are
 * the fields of every joined table, qualified by table name; its table name starts as the cache
 * name (relation prefix plus left table name) and is pointed at the cache table once found.
 */
public class DirectDSJoinEntity implements DSJoinEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Package-visible, so other classes in this package can build or recognise the same cache
     * names.
     */
    static final String RELATION_PREFIX = "##R#";

    private final DSEntity leftEntity;
    private final DSEntity rightEntity;
    private final JoinInfo joinInfo;
    private final String cacheName;
    private String tableName;

    public DirectDSJoinEntity(DSEntity leftEntity, DSEntity rightEntity, JoinInfo joinInfo) {
        this.leftEntity = leftEntity;
        this.rightEntity = rightEntity;
        this.joinInfo = joinInfo;
        // This is passed to the facade while cacheName and tableName are still null, so the three
        // assignments above must stay ahead of this line.
        this.cacheName = RELATION_PREFIX + DSEntityFacade.getLeftTableName(this);
        this.tableName = cacheName;
    }

    @Override
    public DSEntity getLeftEntity() {
        return leftEntity;
    }

    @Override
    public DSEntity getRightEntity() {
        return rightEntity;
    }

    @Override
    public JoinInfo getJoinInfo() {
        return joinInfo;
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }

    /**
     * Object.clone copies the fields by reference, so a clone shares the child entities and join
     * info, and only its own tableName can then diverge.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public DB getDB() {
        // Every instance reads from the cache database of the current execute context, whatever
        // database its children come from.
        return ExecuteContext.getCacheDB();
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public List<Field> getFields() {
        // A fresh list is built on each call, so callers may change it without touching this
        // entity.
        List<Field> fields = new ArrayList<>();
        addFields(leftEntity, fields);
        addFields(rightEntity, fields);
        return fields;
    }

    private static void addFields(DSEntity entity, List<Field> fields) {
        // Nested joins are walked down to their leaves instead of taking their fields, so names
        // use real table names: for (A join B) join C, fields come from A, then B, then C.
        if (entity instanceof DSJoinEntity) {
            addFields(((DSJoinEntity) entity).getLeftEntity(), fields);
            addFields(((DSJoinEntity) entity).getRightEntity(), fields);
            return;
        }
        for (Field field : entity.getFields()) {
            fields.add(new SimpleField(EntityUtils.createFieldIndexName(entity.getTableName(), field.getName()), field.getType()));
        }
    }

    @Override
    public String getAlias() {
        return tableName;
    }

    @Override
    public DriverType getEntityType() {
        return SpiderDriverType.TYPE;
    }

    @Override
    public String toString() {
        // Uses the children's table names, so a nested child shows its cache-based table name, not
        // its own parts.
        return "(" + leftEntity.getTableName() + " " + joinInfo + " " + rightEntity.getTableName() + ")";
    }
}
