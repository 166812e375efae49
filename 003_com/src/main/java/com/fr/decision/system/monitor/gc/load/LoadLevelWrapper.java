/*
 * Immutable payload of LoadLevelEvent.CHANGE, carrying the level that RuntimeMemoryLoad has just
 * computed.
 */
package com.fr.decision.system.monitor.gc.load;

/**
 * 负载等级变化事件的参数
 */
public class LoadLevelWrapper {

    private final LoadLevel loadLevel;

    public LoadLevelWrapper(LoadLevel loadLevel) {
        this.loadLevel = loadLevel;
    }

    public LoadLevel getLoadLevel() {
        return loadLevel;
    }
}
