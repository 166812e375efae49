/*
 * Read-only view shared by DictionaryRequestProto and its Builder, so code can read the id and
 * table space from either a finished message or one still being assembled.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.DictionaryIdProto;
import com.lorbenex.polars.api.proto.DictionaryIdProtoOrBuilder;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.proto.TableSpaceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface DictionaryRequestProtoOrBuilder extends MessageOrBuilder {
    boolean hasId();

    DictionaryIdProto getId();

    DictionaryIdProtoOrBuilder getIdOrBuilder();

    boolean hasTableSpace();

    TableSpaceProto getTableSpace();

    TableSpaceProtoOrBuilder getTableSpaceOrBuilder();
}
