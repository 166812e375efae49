/*
 * Supplies a protobuf file descriptor; the service and method suppliers extend it.
 */
package com.lorbenex.polars.io.grpc.protobuf;

import com.lorbenex.polars.protobuf.Descriptors;

public interface ProtoFileDescriptorSupplier {
    Descriptors.FileDescriptor getFileDescriptor();
}
