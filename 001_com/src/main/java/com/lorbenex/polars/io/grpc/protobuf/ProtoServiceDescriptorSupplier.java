/*
 * Extends the file-descriptor supplier with a protobuf service descriptor, which the method
 * supplier inherits.
 */
package com.lorbenex.polars.io.grpc.protobuf;

import com.lorbenex.polars.protobuf.Descriptors;

public interface ProtoServiceDescriptorSupplier extends ProtoFileDescriptorSupplier {
    Descriptors.ServiceDescriptor getServiceDescriptor();
}
