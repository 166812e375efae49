package com.fr.dp.execute.resource;

/**
 * 运行资源逻辑概念。
 * 比如两个不同的 DP 集群服务就可用作资源空间。每个 DP 集群服务可见的资源（比如部分分区、资源）都是独立的。空间的隔离界限更加逻辑化。
 */
public interface DPRuntimeResourceSpaceInfo {

    /**
     * The abstract base never lets this return an empty name.
     */
    String getSpaceName();
}
