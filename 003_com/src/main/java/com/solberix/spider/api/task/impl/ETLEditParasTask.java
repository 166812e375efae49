/*
 * Immutable Task carrying EtlEditParas as its plan; ETLEditParasTaskBuilder supplies the id,
 * parameters and description to the constructor, and the accessors return them unchanged.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.operator.EtlEditParas;
import com.solberix.spider.api.task.Task;

public class ETLEditParasTask implements Task<EtlEditParas> {

    private final long id;
    private final EtlEditParas etlEditParas;
    private final String description;

    public ETLEditParasTask(long id, EtlEditParas etlEditParas, String description) {
        this.id = id;
        this.etlEditParas = etlEditParas;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public EtlEditParas getPlan() {
        return etlEditParas;
    }

    @Override
    public String description() {
        return description;
    }
}
