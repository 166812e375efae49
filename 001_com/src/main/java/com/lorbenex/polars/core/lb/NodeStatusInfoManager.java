package com.lorbenex.polars.core.lb;

import java.util.Set;

/**
 * @Title: NodeStatusInfoManager
 * @Description: 节点信息获取 接口
 */
public interface NodeStatusInfoManager {

    /**
     * Source of the node set that load balancing chooses from.
     */
    Set<NodeStatusInfoView> getAllNodes();

}
