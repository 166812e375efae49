/*
 * Registers as a Spring bean the MESSAGE_NOTIFY component type, binding MessageComponent to
 * MessageExecutor at the GENERAL_NODE level.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.MessageExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MessageComponentType extends AbstractComponentType {
    public MessageComponentType() {
        super("MESSAGE_NOTIFY", "消息通知", VT4DP.GENERAL_NODE,MessageComponent.class, MessageExecutor.class);
    }
}
