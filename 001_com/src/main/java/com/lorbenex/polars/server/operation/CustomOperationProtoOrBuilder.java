/*
 * Read accessors of a protobuf custom-operation message: module name, operation name, type UUID
 * and description each have String and ByteString getters, plus a long creation value and a byte
 * parameter.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface CustomOperationProtoOrBuilder extends MessageOrBuilder {

    String getModuleName();

    ByteString
    getModuleNameBytes();

    String getOperationName();

    ByteString
    getOperationNameBytes();

    String getOperationTypeUuid();

    ByteString
    getOperationTypeUuidBytes();

    String getOperationDesc();

    ByteString
    getOperationDescBytes();

    long getOperationCreation();

    ByteString getParameter();
}
