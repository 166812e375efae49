/*
 * Read-only view shared by a window message and its builder: an optional over box, tested with
 * hasOver, and an ordered, indexed list of call entries, each also readable through its builder
 * view.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowBIProtoOrBuilder
        extends MessageOrBuilder {
    boolean hasOver();

    WindowBIBoxProto getOver();

    WindowBIBoxProtoOrBuilder getOverOrBuilder();

    List<WindowBICallProto> getCallsList();

    WindowBICallProto getCalls(int index);

    int getCallsCount();

    List<? extends WindowBICallProtoOrBuilder> getCallsOrBuilderList();

    WindowBICallProtoOrBuilder getCallsOrBuilder(
            int index);
}
