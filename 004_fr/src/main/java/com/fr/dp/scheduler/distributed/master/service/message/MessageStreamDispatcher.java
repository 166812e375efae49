/*
 * Registers and removes MessageConsumer instances that receive instant job messages.
 */
package com.fr.dp.scheduler.distributed.master.service.message;

public interface MessageStreamDispatcher {

    void registerMessageConsumer(MessageConsumer messageConsumer);

    void unregisterMessageConsumer(MessageConsumer messageConsumer);
}
