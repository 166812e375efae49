/*
 * Singleton registry, reached through KEY, that maps each entity type to its data builder and each
 * connection class to its connection serializer. Both maps are ConcurrentHashMaps, so registration
 * and lookup may run on different threads. A later registration under the same key replaces the
 * earlier one.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.data.transfer.builder.impl.AbstractTransferDataBuilder;
import com.fr.decision.webservice.data.transfer.connection.TransferConnectionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 迁移的构造器登记: 按实体类型的数据构造器, 按连接类的连接序列化
 */
public class DecisionTransferElementManager {

    public static final DecisionTransferElementManager KEY = new DecisionTransferElementManager();

    private final Map<Integer, AbstractTransferDataBuilder> builders = new ConcurrentHashMap<>();
    /**
     * Keyed by exact class: lookup uses map equality, so a subclass of a registered connection
     * class finds no entry.
     */
    private final Map<Class<? extends Connection>, TransferConnectionManager> connectionBuilders = new ConcurrentHashMap<>();

    /**
     * Private so that KEY remains the only instance.
     */
    private DecisionTransferElementManager() {
    }

    /**
     * 登记一个实体类型的数据构造器, 同类型的被替换
     */
    public void registerBuilder(AbstractTransferDataBuilder builder) {
        builders.put(builder.getEntityType(), builder);
    }

    /**
     * @return 该实体类型的数据构造器, 没有时为null
     */
    public AbstractTransferDataBuilder getBuilder(int entityType) {
        return builders.get(entityType);
    }

    /**
     * 登记一种连接的序列化, 同一连接类的被替换
     */
    public void registerConnectionBuilder(TransferConnectionManager manager) {
        connectionBuilders.put(manager.getConnectionClass(), manager);
    }

    /**
     * @return 该连接类的序列化, 没有时为null
     */
    public TransferConnectionManager getConnectionBuilder(Class<? extends Connection> connectionClass) {
        return connectionBuilders.get(connectionClass);
    }
}
