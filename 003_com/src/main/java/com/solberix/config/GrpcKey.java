/*
 * Enumerates gRPC size limits, each pairing a property name with a default that is stored as a
 * string.
 */
package com.solberix.config;

/**
 * Grpc相关配置
 */
public enum GrpcKey implements ConfigKey {
	// Grpc发送消息最大值
	GRPC_MESSAGE_MAX_SIZE("grpc_message_max_size", 1600000000),
	// Grpc meta数据最大值
	GRPC_META_MAX_SIZE("grpc_meta_max_size", 4000000),
	/**
	 * Both defaults are ints; the constructor turns them into text, for example 4000000 becomes
	 * "4000000".
	 */
	;
	private final String propertyName;
	private final String defaultValue;
	
	GrpcKey(String property, Object defaultValue) {
		this.propertyName = property;
		if (defaultValue == null) {
			this.defaultValue = null;
		} else {
			this.defaultValue = defaultValue.toString();
		}
	}
	
	/**
	 * Returns the property name, such as grpc_meta_max_size, not the constant name.
	 */
	@Override
	public String toString() {
		return propertyName;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
}
