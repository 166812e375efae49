/*
 * Counts collected rows against the data set row-count restriction. A row condition and a
 * restriction dimension both start at zero and are checked once, after collection, with the final
 * list size. The before-collection and per-item hooks do nothing unless a subclass overrides them.
 * reset puts both metrics back to zero so one instance can be reused.
 */
package com.fr.data.impl.resultset;

import com.fr.data.impl.restriction.DSRestrictionScene;
import com.fr.interruption.RowCondition;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.Restrictions;
import com.fr.restriction.dimension.Dimension;
import com.fr.stable.monitor.MemoryHelper;

import java.util.List;

/**
 * 收取column数据的一些监听器，目前，这只是一个简单的计数器模型
 */

public abstract class AbstractDataCollectMonitor implements DataCollectMonitor {

    private static final int INIT_VALUE = 0;

    protected final RowCondition rowCondition;
    protected final Dimension<Integer> dimension;
    protected final RestrictionDealer<Integer> restrictionDealer;

    public AbstractDataCollectMonitor(){
        this.rowCondition = new RowCondition();
        this.rowCondition.setMetric(INIT_VALUE);

        // 使用数据集的行数量限制维度
        this.restrictionDealer = Restrictions.getRestriction(DSRestrictionScene.ROW_COUNT);
        this.dimension = restrictionDealer.create(INIT_VALUE);
    }

    @Override
    public void beforeCollectData() {
        // do nothing
    }

    @Override
    public void monitorCollectData(Object data) {
        // do nothing
    }

    @Override
    public void afterCollectData(List<Object> resultObjectList) {
        // Only the list size is passed as the row count, so this check runs once per collection
        // rather than once per item.
        MemoryHelper.checkMemory(restrictionDealer, dimension, rowCondition, resultObjectList.size(), 255);
    }

    public void reset(){
        this.rowCondition.setMetric(INIT_VALUE);
        this.dimension.setMetric(INIT_VALUE);
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }
}
