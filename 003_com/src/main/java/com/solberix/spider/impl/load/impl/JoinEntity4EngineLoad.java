/*
 * Wraps a JoinEntity and adds two load flags, forceLoadJoinTable and isLeftRoot, for engine
 * loading. Every JoinEntity method forwards to the wrapped inner entity, so both reads and
 * setLoadType act on that shared object. The fields have no setters, and the nested builder is the
 * only code shown that assigns them.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.base.relation.JoinEntityRelation;

import java.util.List;
import java.util.Objects;

public class JoinEntity4EngineLoad implements JoinEntity {
    /**
     * This is the delegate for every JoinEntity call. If the builder never receives one it stays
     * null, and each forwarding method then throws a NullPointerException.
     */
    private JoinEntity inner;
    /**
     * Both flags default to false, and only the builder changes them.
     */
    private boolean forceLoadJoinTable = false;
    private boolean isLeftRoot = false;


    @Override
    public List<Field> getFields() {
        return inner.getFields();
    }

    @Override
    public String getAlias() {
        return inner.getAlias();
    }

    @Override
    public DriverType getEntityType() {
        return inner.getEntityType();
    }

    @Override
    public List<Entity> getEntities() {
        return inner.getEntities();
    }

    @Override
    public int getLoadType() {
        return inner.getLoadType();
    }

    /**
     * The write goes through to the inner entity, so anyone else holding that same inner object
     * sees the new load type.
     */
    @Override
    public void setLoadType(int loadType) {
        inner.setLoadType(loadType);
    }

    @Override
    public List<JoinEntityRelation> getRelations() {
        return inner.getRelations();
    }

    @Override
    public Entity getRootEntity() {
        return inner.getRootEntity();
    }

    @Override
    public Entity getOriginEntity(String fieldName) {
        return inner.getOriginEntity(fieldName);
    }

    @Override
    public String getOriginFieldName(String fieldName) {
        return inner.getOriginFieldName(fieldName);
    }

    public JoinEntity getInner() {
        return inner;
    }

    public boolean isForceLoadJoinTable() {
        return forceLoadJoinTable;
    }

    public boolean isLeftRoot() {
        return isLeftRoot;
    }

    /**
     * Equality looks only at inner, so two wrappers around equal entities are equal even when
     * their flags differ. hashCode hashes inner alone to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JoinEntity4EngineLoad that = (JoinEntity4EngineLoad) o;
        return Objects.equals(inner, that.inner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inner);
    }

    /**
     * forceLoadJoinTable is not printed, so two wrappers that differ only in that flag print the
     * same text.
     */
    @Override
    public String toString() {
        return "JoinEntity4EngineLoad{" +
                "inner=" + inner +
                ", isLeftRoot=" + isLeftRoot +
                '}';
    }

    /**
     * Collects inner and the two flags. Flags that are never set stay false, and an unset inner
     * stays null. Each call to build() copies the current values into a new wrapper, so one
     * builder can produce several independent instances.
     */
    public static final class JoinEntity4EngineLoadBuilder {
        private JoinEntity inner;
        private boolean isLeftRoot;
        private boolean forceLoadJoinTable;

        private JoinEntity4EngineLoadBuilder() {
        }

        public static JoinEntity4EngineLoadBuilder aJoinEntity4EngineLoad() {
            return new JoinEntity4EngineLoadBuilder();
        }

        public JoinEntity4EngineLoadBuilder inner(JoinEntity inner) {
            this.inner = inner;
            return this;
        }

        public JoinEntity4EngineLoadBuilder isLeftRoot(boolean isLeftRoot) {
            this.isLeftRoot = isLeftRoot;
            return this;
        }

        public JoinEntity4EngineLoadBuilder forceLoadJoinTable(boolean forceLoadJoinTable) {
            this.forceLoadJoinTable = forceLoadJoinTable;
            return this;
        }



        public JoinEntity4EngineLoad build() {
            JoinEntity4EngineLoad joinEntity4EngineLoad = new JoinEntity4EngineLoad();
            joinEntity4EngineLoad.isLeftRoot = this.isLeftRoot;
            joinEntity4EngineLoad.inner = this.inner;
            joinEntity4EngineLoad.forceLoadJoinTable = this.forceLoadJoinTable;
            return joinEntity4EngineLoad;
        }
    }
}
