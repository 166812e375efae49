package com.lorbenex.polars.net;

/**
 * Adding a constant needs matching cases in NetStatusProtoTransform, which otherwise throws.
 */
public enum Status {
    Online,

    Timeout,

    Offline, // 表示 一次offline.

    Missing // 缺失状态。


}
