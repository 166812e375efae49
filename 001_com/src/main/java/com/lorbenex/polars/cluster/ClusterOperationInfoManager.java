package com.lorbenex.polars.cluster;

import java.util.List;

/**
 * Returns one entry per live node, using commitTime as the submission time.
 */
public interface ClusterOperationInfoManager {
    /**
     * 获取所有存活的节点信息和运行状态
     * @param commitTime 提交时间
     * @return 集群节点的信息
     */
    List<ClusterNodeOperationInfo> getAllLivedNodeStateInfo(long commitTime);
}
