/*
 * Lets a message table entity produce its bean form through createBean.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;

/**
 * 消息表实体到消息的转换
 */
public interface MessageEntityConvertor {

    Message createBean();
}
