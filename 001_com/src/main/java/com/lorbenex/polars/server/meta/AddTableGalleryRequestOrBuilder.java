/*
 * Read access shared by the message and its Builder: whether the gallery is set and its value,
 * plus the table space and schema names as text or as UTF-8 bytes.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.TableGalleryProto;
import com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface AddTableGalleryRequestOrBuilder extends
        MessageOrBuilder {
    boolean hasTableGallery();
    TableGalleryProto getTableGallery();
    TableGalleryProtoOrBuilder getTableGalleryOrBuilder();

    String getTableSpaceName();
    ByteString
    getTableSpaceNameBytes();

    String getSchemaName();
    ByteString
    getSchemaNameBytes();
}
