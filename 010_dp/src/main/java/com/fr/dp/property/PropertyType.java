package com.fr.dp.property;

import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Factory that turns one JSON object node into a Property, identified by getName.
 */
public interface PropertyType {
    /**
     * 获取名称
     *
     * @return 名称
     */
    String getName();

    /**
     * 创建property
     *
     * @return property
     */
    Property build(ObjectNode element);
}
