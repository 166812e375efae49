/*
 * Declares storage for platform messages. Add and update take only the message, while a lookup
 * also names the entity class of the table to search, so one call reads one table.
 */
package com.fr.decision.system.controller;

import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 平台消息的存取
 */
public interface MessageController {

    void addMessage(Message message) throws Exception;

    void updateMessage(Message message) throws Exception;

    /**
     * @param condition   查询条件
     * @param entityClass 消息所在表的实体类
     * @return 符合条件的消息
     */
    List<Message> findMessages(QueryCondition condition, Class<? extends BaseEntity> entityClass) throws Exception;
}
