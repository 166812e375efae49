package com.lorbenex.polars.net;

/**
 * Adding a constant needs a matching case in both AddressProtoUtils switches, or conversion
 * throws.
 */
public enum ClusterAddressType {
    EXPOSE_TO_MASTER_META,    // 向master 暴露的 meta rpc 端口
    EXPOSE_TO_MASTER_DATA,  // 向master 暴露的 data rpc 端口
    EXPOSE_TO_CLIENT_META,  // 向客户端暴露的 meta rpc 端口
    EXPOSE_TO_CLIENT_DATA,  // 向客户端暴露的 data rpc 端口
    EXPOSE_TO_WORKER_META,  // 向worker 暴露的 meta rpc 端口
    EXPOSE_TO_WORKER_DATA,  // 向worker 暴露的 data rpc 端口
    EXPOSE_TO_MONITOR_META,
    DEFAULT_ADDRESS,        // 默认地址。

}
