/*
 * Value object for a node's memory size and processor count; equals, hashCode and toString all use
 * both fields, so instances with the same numbers act as equal keys.
 */
package com.lorbenex.polars.cluster.node;

import java.util.Objects;

/**
 * @description : 存放节点信息的 bean ，维护一个机器节点的资源情况，目前只有：内存，处理器数
 */
public class MachineInfoBean {
	private final long memorySize;// 机器节点的 jvm 最大内存，单位 byte
	private final int executorSize;// 机器节点的可用处理器数

	public MachineInfoBean(long memorySize, int executorSize) {
		this.memorySize = memorySize;
		this.executorSize = executorSize;
	}

	public long getMemorySize() {
		return memorySize;
	}

	public int getExecutorSize() {
		return executorSize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain MachineInfoBean.
		if (o == null || getClass() != o.getClass()) return false;
		MachineInfoBean that = (MachineInfoBean) o;
		return memorySize == that.memorySize && executorSize == that.executorSize;
	}

	@Override
	public String toString() {
		return "MachineInfo{"
				+ "memorySize=" + memorySize
				+ ", executorSize=" + executorSize
				+ '}';
	}

	@Override
	public int hashCode() {
		return Objects.hash(memorySize, executorSize);
	}
}
