/*
 * Base for file input entities; it prefixes configuration keys, so "charset" becomes
 * "parameter.charset".
 */
package com.fr.dp.node.domain.valueobject;

/**
 * 抽象文件输入节点
 */
public abstract class AbstractFileInputEntity implements FileInputEntity {

    protected String getConfKey(String originalKey) {
        return "parameter." + originalKey;
    }
}
