/*
 * Stores each setting in a volatile field, so a value set by one thread is seen by the next read
 * in another; each field is read and written on its own, with no lock spanning them.
 */
package com.solberix.spider.impl.cache;

import com.solberix.api.criterion.field.Field;

public class DefaultAnalysisCacheContext implements AnalysisCacheContext {

    private volatile boolean inheritPermissionAndRelation;
    /**
     * Starts at 0, which the session cache treats as no limit.
     */
    private volatile int preLimit;
    private volatile int postLimit;
    private volatile boolean fastTable;
    /**
     * Starts as an empty array, not null; setFields stores the given array itself.
     */
    private volatile Field[] fields = new Field[0];

    @Override
    public boolean isInheritPermissionAndRelation() {
        return inheritPermissionAndRelation;
    }

    @Override
    public void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {
        this.inheritPermissionAndRelation = inheritPermissionAndRelation;
    }

    @Override
    public int getPreLimit() {
        return preLimit;
    }

    @Override
    public void setPreLimit(int preLimit) {
        this.preLimit = preLimit;
    }

    @Override
    public int getPostLimit() {
        return postLimit;
    }

    @Override
    public void setPostLimit(int postLimit) {
        this.postLimit = postLimit;
    }

    @Override
    public boolean isFastTable() {
        return fastTable;
    }

    @Override
    public void setFastTable(boolean fastTable) {
        this.fastTable = fastTable;
    }

    @Override
    public Field[] getFields() {
        return fields;
    }

    @Override
    public void setFields(Field[] fields) {
        this.fields = fields;
    }
}
