/*
 * Groups string constants that name start modes such as local, subprocess, direct and minicluster;
 * as interface fields they are implicitly public static final.
 */
package com.solberix.environment.cluster;

public interface Starter {
    String EMPTY = "";
    String BI = "bi";
    /**
     * 只有worker没有masterServer的模式
     */
    String BI_WITH_REMOTE_MASTER = "bi_with_remote_master";

    String LOCAL = "local";
    /**
     * 另起个进程启动的BI
     */
    String SUBPROCESS = "subprocess";

    /**
     * 直接以当前进程启动的BI
     */
    String DIRECT = "direct";

    /**
     * 单机 存在RPC
     */
    String MINI_CLUSTER = "minicluster";

    /**
     * Unlike the other constants, this value is upper case and equals its own name.
     */
    String BI_CLUSTER_CONTAINER = "BI_CLUSTER_CONTAINER";
}
