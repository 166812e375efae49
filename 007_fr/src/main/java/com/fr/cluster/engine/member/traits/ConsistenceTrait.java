/*
 * Node trait of type CONSISTENCE holding consistency results keyed by check name.
 */
package com.fr.cluster.engine.member.traits;

import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 节点与参考节点的一致性检测结果，按检测项名称存放
 */
public class ConsistenceTrait implements NodeTrait {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, ConsistentMessage> messages;

    /**
     * @param messages 检测结果，复制保存；null表示没有结果
     */
    public ConsistenceTrait(Map<String, ConsistentMessage> messages) {
        // Copying means later changes to the caller's map do not reach this trait, while get hands
        // out the copy itself, so edits through get do.
        this.messages = messages == null ? new HashMap<String, ConsistentMessage>() : new HashMap<String, ConsistentMessage>(messages);
    }

    @Override
    public Type getType() {
        return Type.CONSISTENCE;
    }

    /**
     * @return 检测项名称到检测结果的可修改映射
     */
    @Override
    public Map<String, ConsistentMessage> get() {
        return messages;
    }
}
