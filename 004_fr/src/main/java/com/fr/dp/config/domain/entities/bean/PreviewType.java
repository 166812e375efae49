/*
 * Coarse categories that a field's type code is mapped to for preview.
 */
package com.fr.dp.config.domain.entities.bean;

/**
 * 字段预览类型
 *
 */
public enum  PreviewType {
    STRING,
    NUMBER,
    DATE,
    BOOLEAN,
    OTHER
}
