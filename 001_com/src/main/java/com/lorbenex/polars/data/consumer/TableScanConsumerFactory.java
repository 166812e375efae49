/*
 * Single shared factory that builds the registered TableScanConsumer subclass by reflection. When
 * that fails, it falls back to DefaultTableScanConsumer.
 */
package com.lorbenex.polars.data.consumer;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.core.db.client.DBManagerService;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TableScanConsumerFactory {
    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(TableScanConsumerFactory.class);

    /**
     * Any registered class needs a public constructor taking (DBManagerService, TransactionProto),
     * because getConstructor in create looks up exactly that public signature.
     */
    private Class<? extends TableScanConsumer> consumerClass = DefaultTableScanConsumer.class;

    /**
     * 创建table scan consumer
     * @param manager
     * @param transaction
     * @return
     */
    public TableScanConsumer create(DBManagerService manager, TransactionProto transaction){
        // Reflection failures are logged and swallowed, so callers get a consumer either way. An
        // exception thrown inside the subclass constructor arrives wrapped in
        // InvocationTargetException and also leads to the default consumer.
        try {
            return consumerClass.getConstructor(DBManagerService.class, TransactionProto.class).newInstance(manager, transaction);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LOGGER.error("create "+consumerClass.getName()+" failed.", e);
        }
        return new DefaultTableScanConsumer(manager, transaction);
    }

    /**
     * 注册 table scan consumer
     * @param consumerClass
     */
    public void register(Class<? extends TableScanConsumer> consumerClass){
        // The change applies to every later create call on the shared INSTANCE. Consumers already
        // built keep their class.
        this.consumerClass = consumerClass;
    }

}
