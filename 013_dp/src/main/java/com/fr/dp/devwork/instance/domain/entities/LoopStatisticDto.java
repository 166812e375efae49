/*
 * Adds the loop container's node id to the base statistic fields, which the superclass copies from
 * the same info object.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;

public class LoopStatisticDto extends StatisticDto {

    private String nodeId;

    public LoopStatisticDto(LoopContainerStatisticInfo loopContainerStatisticInfo) {
        super(loopContainerStatisticInfo);
        this.nodeId = loopContainerStatisticInfo.getNodeId();
    }

    /**
     * Leaves nodeId null for the setter to fill.
     */
    public LoopStatisticDto() {
        super();
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
