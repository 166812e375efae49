package com.fr.dp.node.domain.entities.api;

import com.fr.dp.param.DPParam;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Nodes are Serializable, so every field an implementation holds must be serializable too.
 * changeId, decrypt and encrypt do nothing unless an implementation overrides them.
 */
public interface Node
        extends Serializable {
    void bind(String id, String name);

    String getId();

    String getName();

    void setId(String id);

    void setName(String name);

    /**
     * 替换节点引用
     *
     * @param idMapping 映射关系
     */
    void replaceId(Map<String, String> idMapping);

    /**
     * 因为复制需要改变ID防止重复的问题，但是数据库连接等需要用到内部的ID
     *
     * @param idMapping 替换ID映射
     */
    default void changeId(Map<String, String> idMapping) {
    }

    /**
     * 解密
     *
     * @param decryptType 解密方式
     */
    default void decrypt(String decryptType) {

    }

    /**
     * 加密
     *
     * @param encryptType 加密方式
     */
    default void encrypt(String encryptType) {

    }

    /**
     * 根据参数列表渲染出对应的节点
     *
     * @param param 参数
     * @return 节点
     */
    Node render(List<DPParam> param);

    /**
     * 创建连线需要的对象
     * @return Map
     */
    default Map<String, Object> createFocusPoint() {
        // Empty, immutable map by default; callers must not add entries to it.
        return Collections.emptyMap();
    }

    /**
     * 节点执行时是否跳过
     * @return true 禁用跳过执行
     */
    boolean isDisabled();

    /**
     * A disabled node is skipped when the flow executes.
     */
    void setDisabled(boolean disabled);

}
