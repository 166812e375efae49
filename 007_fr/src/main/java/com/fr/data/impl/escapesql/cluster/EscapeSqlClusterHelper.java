/*
 * Turns each escape-SQL configuration change into an EscapeSqlMessage tagged with the
 * EscapeSqlMessageHandler that should apply it, and publishes that message on the message-queue
 * topic named by ESCAPE_SQL_CLUSTER_HELPER. The receiving side is set up indirectly:
 * registerListenMessageQueueStarted subscribes to the queue's START_COMPLETE event, and the topic
 * consumer is created only from that event's listener. Each received message is handed to its own
 * handler. The producer is created on the first send and cached, and the lazy-holder singleton
 * makes every caller share it.
 */
package com.fr.data.impl.escapesql.cluster;

import com.fr.data.impl.EscapeSqlHelperProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.log.FineLoggerFactory;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineMessageListener;
import com.fr.mq.api.FineProducer;
import com.fr.mq.api.FineTopicService;
import com.fr.mq.impl.DefaultMessage;
import com.fr.web.event.mq.MessageQueueEvent;

import java.io.Serializable;

public class EscapeSqlClusterHelper implements EscapeSqlHelperProvider {

    /**
     * The producer and the consumer both apply for a topic service under this one name, which is
     * how messages sent here reach the callback registered below.
     */
    private static final String ESCAPE_SQL_CLUSTER_HELPER = "escapeSqlClusterHelper";

    /**
     * Null until the first getTopicProducer call or an explicit setTopicProducer, and reused for
     * every later send.
     */
    private FineProducer topicProducer;

    private EscapeSqlClusterHelper(){}

    /**
     * The JVM initializes Holder only on the first getInstance call, so the single instance is
     * created lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static final EscapeSqlClusterHelper INSTANCE = new EscapeSqlClusterHelper();
    }

    public static EscapeSqlClusterHelper getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Consumer creation happens only when this listener fires, so without this call this class
     * never receives the messages it publishes.
     */
    public void registerListenMessageQueueStarted() {
        EventDispatcher.listen(MessageQueueEvent.START_COMPLETE, messageQueueStarted);
    }

    public void unRegisterListenMessageQueueStarted() {
        EventDispatcher.stopListen(messageQueueStarted);
    }

    /**
     * Kept in a field so that stopListen receives the same listener object that listen registered.
     */
    private final Listener<Null> messageQueueStarted = new Listener<Null>() {
        @Override
        public void on(Event event, Null param) {
            registerEscapeSqlMessageConsumer();
        }
    };

    /**
     * Any failure, whether in creating the producer or in publishing, is logged and swallowed, so
     * the save methods below return normally even when nothing was sent.
     */
    public void sendEscapeSqlMessage(EscapeSqlMessage escapeSqlMessage) {
        try {
            getTopicProducer().publish(new DefaultMessage(escapeSqlMessage));
        } catch (Exception e){
            FineLoggerFactory.getLogger().error("send escape sql message failed!", e);
        }
    }

    /**
     * None of the overrides change local state: each puts its argument in one message field and
     * names the handler to run on receipt. For example, saveSelectedForbidWord(["drop"]) sends
     * forbidWordToSave = ["drop"] together with SAVE_FORBID_WORD.
     */
    @Override
    public void saveSelectedForbidWord(String[] array) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().forbidWordToSave(array).handler(EscapeSqlMessageHandler.SAVE_FORBID_WORD).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveNewSelectedForbidWord(String str) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().forbidWordToAdd(str).handler(EscapeSqlMessageHandler.SAVE_NEW_FORBID_WORD).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveSelectedSpecialChar(String[] array) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().specialCharToSave(array).handler(EscapeSqlMessageHandler.SAVE_SPECIAL_CHAR).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveNewSelectedSpecialChar(String str) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().specialCharToAdd(str).handler(EscapeSqlMessageHandler.SAVE_NEW_SPECIAL_CHAR).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveDelSelectedForbidWord(String[] array) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().forbidWordToDelete(array).handler(EscapeSqlMessageHandler.DELETE_FORBID_WORD).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveDelSelectedSpecialChar(String[] array) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().specialCharToDelete(array).handler(EscapeSqlMessageHandler.DELETE_SPECIAL_CHAR).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveForbidWordConfig(boolean useForbidWord) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().useForbidWord(useForbidWord).handler(EscapeSqlMessageHandler.USE_FORBID_WORD).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    @Override
    public void saveEscapeSpecialCharConfig(boolean useEscapeSpecialChar) {
        EscapeSqlMessage escapeSqlMessage = new EscapeSqlMessage.EscapeSqlMessageBuilder().useEscapeSpecialChar(useEscapeSpecialChar).handler(EscapeSqlMessageHandler.USE_SPECIAL_CHAR).build();
        sendEscapeSqlMessage(escapeSqlMessage);
    }

    private void registerEscapeSqlMessageConsumer() {
        // Payloads that are not EscapeSqlMessage instances, and messages without a handler, are
        // ignored without any log.
        FineMessageListener callback = message -> {
            Serializable serializable = message.getData();
            if (serializable instanceof EscapeSqlMessage){
                EscapeSqlMessage escapeSqlMessage = (EscapeSqlMessage)serializable;
                EscapeSqlMessageHandler escapeSqlMessageHandler = escapeSqlMessage.getHandler();
                if (escapeSqlMessageHandler != null) {
                    escapeSqlMessageHandler.handle(escapeSqlMessage);
                }
            }
        };

        getEscapeSqlHelperService().createTopicConsumer().setListener(callback);
    }

    private FineTopicService getEscapeSqlHelperService() {
        return MessageQueueHubManager.applyForTopicService(ESCAPE_SQL_CLUSTER_HELPER);
    }

    /**
     * The first call applies for the topic service and creates the producer; later calls return
     * the cached one.
     */
    public FineProducer getTopicProducer() {
        if (topicProducer == null) {
            setTopicProducer(getEscapeSqlHelperService().createTopicProducer());
        }
        return topicProducer;
    }

    public void setTopicProducer(FineProducer topicProducer) {
        this.topicProducer = topicProducer;
    }

}
