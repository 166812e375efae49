/*
 * Closeable factory opening per-path delete, output and input channels, and exposing the node
 * manager they use.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;

/**
 * @Description: 管理所有的输入输出channel
 */
public interface SyncChannelManager extends Closeable {

    SyncChannelDelete openDelete(XPath path);

    SyncChannelOutput openOutput(XPath path);

    SyncChannelInput openInput(XPath path);

    SyncNodeManager getSyncNodeManager();
}
