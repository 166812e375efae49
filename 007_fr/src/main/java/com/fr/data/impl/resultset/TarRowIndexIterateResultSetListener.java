/*
 * Iteration listener that carries a target row index, which may skip rows, and the
 * DataCollectMonitor attached to it. init and afterIterator are empty hooks, and checkLastAndBreak
 * answers false unless a subclass overrides it.
 */
package com.fr.data.impl.resultset;

import com.fr.data.impl.IterateResultSetListener;

/**
 * 抽数使用目标行，存在跳行
 */
public abstract class TarRowIndexIterateResultSetListener extends IterateResultSetListener {

    private int tarRowIndex;

    private DataCollectMonitor dataCollectMonitor;

    public int getTarRowIndex() {
        return tarRowIndex;
    }

    public void setTarRowIndex(int tarRowIndex) {
        this.tarRowIndex = tarRowIndex;
    }

    public void init() {
    }

    public boolean checkLastAndBreak(){
        return false;
    }


    public void afterIterator() {
    }

    @Override
    public void setDataCollectMonitor(DataCollectMonitor dataCollectMonitor) {
        this.dataCollectMonitor = dataCollectMonitor;
    }

    @Override
    public DataCollectMonitor getDataCollectMonitor() {
        return this.dataCollectMonitor;
    }
}
