/*
 * Value holder for a step's byte and record rates and its monitoring interval, of which only the
 * two rates have getters.
 */
package com.fr.dp.integration.core.channel;

/**
 * 节点流量监视器:通过对比实际读写速度，写速度低说明存在瓶颈
 */
public class FlowMonitor {
    /**
     * 节点读写速率
     */
    private long byteSpeed;
    private long recordSpeed;
    /**
     * 监视生成间隔
     */
    private long flowControlInterval;

    public FlowMonitor(long byteSpeed, long recordSpeed, long flowControlInterval) {
        this.byteSpeed = byteSpeed;
        this.recordSpeed = recordSpeed;
        this.flowControlInterval = flowControlInterval;
    }

    public long getByteSpeed() {
        return byteSpeed;
    }

    public long getRecordSpeed() {
        return recordSpeed;
    }
}
