/*
 * Read-only view of the three fields, shared by the message and its Builder, so callers can read
 * either one.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface WriteLocalDataRequestOrBuilder extends MessageOrBuilder {
    String getXpath();

    ByteString getXpathBytes();

    int getCol();

    int getBlockCount();
}
