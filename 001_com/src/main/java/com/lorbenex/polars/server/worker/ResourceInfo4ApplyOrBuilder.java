/*
 * Read-only view of ResourceInfo4Apply's needMem and needExecutor, implemented by both the message
 * and its Builder.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface ResourceInfo4ApplyOrBuilder extends
		// @@protoc_insertion_point(interface_extends:grpc.ResourceInfo4Apply)
		MessageOrBuilder {

	/**
	 * <code>uint64 needMem = 1;</code>
	 */
	long getNeedMem();

	/**
	 * <code>uint32 needExecutor = 2;</code>
	 */
	int getNeedExecutor();
}
