/*
 * Stores a work's dispatch type under an id. Through BaseDO it gives that id to generic
 * data-access code by way of id(). Both fields are plain strings, and nothing checks them.
 */
package com.fr.dp.devwork.work.domain.dataobject;

import com.fr.dp.config.domain.repositories.dao.BaseDO;

/**
 * How the jobs of a work are dispatched, stored per work.
 */
public class StrategyDO implements BaseDO {

    private String id;

    private String dispatchType;

    public StrategyDO() {
    }

    public StrategyDO(String id, String dispatchType) {
        this.id = id;
        this.dispatchType = dispatchType;
    }

    /**
     * Hands off to getId, so the BaseDO key and the bean property always agree.
     */
    @Override
    public String id() {
        return getId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }
}
