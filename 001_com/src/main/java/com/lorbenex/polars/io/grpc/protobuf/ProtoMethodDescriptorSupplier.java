/*
 * Adds a protobuf method descriptor to the inherited service and file descriptors; checkers flag
 * callers that ignore it.
 */
package com.lorbenex.polars.io.grpc.protobuf;

import com.lorbenex.polars.protobuf.Descriptors;

import javax.annotation.CheckReturnValue;

public interface ProtoMethodDescriptorSupplier extends ProtoServiceDescriptorSupplier {
    @CheckReturnValue
    Descriptors.MethodDescriptor getMethodDescriptor();
}
