package com.fr.dp.etl.operator;

/**
 * 处理实体，比如：FilterProcessEntity
 */
public interface ProcessEntity {
}
