/*
 * Stores messages through a DAO session across two tables. Add and update route each message
 * through toEntity, which picks the process-message entity for ProcessMessage instances and the
 * general message entity for any other message. findMessages reads whichever table the caller
 * names and converts each row back to a bean.
 */
package com.fr.decision.system.controller;

import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.ProcessMessage;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.entity.message.MessageEntityConvertor;
import com.fr.decision.system.entity.message.ProcessMessageEntity;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表与流程待办消息表上的消息存取, 按消息的类型选表
 */
public class MessageControllerImpl implements MessageController {

    private final DAOSession session;

    public MessageControllerImpl(DAOSession session) {
        this.session = session;
    }

    @Override
    public void addMessage(Message message) throws Exception {
        session.add(toEntity(message));
    }

    @Override
    public void updateMessage(Message message) throws Exception {
        session.update(toEntity(message));
    }

    @Override
    public List<Message> findMessages(QueryCondition condition, Class<? extends BaseEntity> entityClass) throws Exception {
        List<Message> messages = new ArrayList<>();
        for (BaseEntity entity : session.find(condition, entityClass)) {
            // The given entity class must implement MessageEntityConvertor; otherwise this cast
            // throws ClassCastException on the first row.
            messages.add(((MessageEntityConvertor) entity).createBean());
        }
        return messages;
    }

    private static BaseEntity toEntity(Message message) {
        // This check runs before the fallback so that process messages go to their own table and
        // not the general one.
        if (message instanceof ProcessMessage) {
            return ProcessMessageEntity.fromBean((ProcessMessage) message);
        }
        return MessageEntity.fromBean(message);
    }
}
