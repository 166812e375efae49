/*
 * Identifies a runtime resource by an id plus a readable description.
 */
package com.fr.dp.execute.resource;

/**
 * 集群执行时资源
 * 例如：线程池名称
 */
public interface DPRunTimeResource {

    String getId();

    String getDescription();
}
