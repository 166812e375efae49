/*
 * Processor for connection types contributed by plugins. It keeps a sandboxed map from connection
 * type name to UniversalConnectionProvider, filled in init from the registered providers and then
 * kept current by plugin AfterRun and BeforeStop events. Creation looks up a provider by type
 * name, while reading back, naming and pre-save changes find providers whose connection class
 * equals the connection's runtime class. init must run before the map holds anything.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionBean;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.fun.UniversalConnectionProvider;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.connection.ConnectionTypeNotAdapted;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.file.ConnectionConfig;
import com.fr.json.JSONObject;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件系统获取
 */
public class ConnectionPluginProcessor extends AbstractConnectionTypeProcessor {

    /**
     * Single shared instance; the private constructor below prevents others.
     */
    public static final ConnectionPluginProcessor KEY = new ConnectionPluginProcessor();

    private ConnectionPluginProcessor() {
    }

    // 连接类型名对应的Provider
    private Map<String, UniversalConnectionProvider> connectionPlugins = PluginSandboxCollections.newSandboxMap();

    @Override
    public String processorType() {

        // Fixed type "PLUGIN" replaces the base default of the class's simple name.
        return "PLUGIN";
    }

    @Override
    public List<String> acceptConnectionTypes() {

        try {
            // Maps each registered provider to its type name; if any provider throws, the whole
            // result is dropped and an empty list is returned.
            return CollectionUtil.map(connectionPlugins.values(), new CollectionUtil.MapIteratee<UniversalConnectionProvider, String>() {
                @Override
                public String convert(UniversalConnectionProvider provider) throws Exception {

                    return provider.nameForConnection();
                }
            });
        } catch (Exception ignore) {
        }
        return new ArrayList<String>();
    }

    public List<Class<? extends Connection>> acceptConnections() {

        try {
            // Same as above but yields connection classes; a failure in any provider also yields
            // an empty list.
            return CollectionUtil.map(connectionPlugins.values(), new CollectionUtil.MapIteratee<UniversalConnectionProvider, Class<? extends Connection>>() {
                @Override
                public Class<? extends Connection> convert(UniversalConnectionProvider provider) throws Exception {

                    return provider.classForConnection();
                }
            });
        } catch (Exception ignore) {
        }
        return new ArrayList<Class<? extends Connection>>();
    }

    /**
     * 由插件Provider把连接数据转换为连接，类型一致时沿用已有连接
     */
    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) throws Exception {

        // The bean's type must be a key in the map, otherwise conversion is refused.
        if (!connectionPlugins.containsKey(bean.getConnectionType())) {
            throw new ConnectionTypeNotAdapted();
        }
        UniversalConnectionProvider connectionProvider = connectionPlugins.get(bean.getConnectionType());

        // Looks up the stored connection by id when one is given, else by name; e.g. renaming "a"
        // to "b" with id "a" still finds the stored "a".
        String oldName = bean.getConnectionName();
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        Connection oldConnection = ConnectionConfig.getInstance().getConnectionWithoutCheck(oldName);
        // The stored connection is reused only if its class is exactly the provider's class;
        // otherwise null is passed and the provider builds a new one.
        if (oldConnection == null || connectionProvider.classForConnection() != oldConnection.getClass()) {
            oldConnection = null;
        }

        // Connection data must be JSON object text, parsed before the provider reads it.
        return connectionProvider.deserialize(oldConnection, new JSONObject(bean.getConnectionData()));
    }

    public ConnectionInfoBean convertToData(Connection connection) throws Exception {

        // Matches on exact class equality, and the first match in map iteration order wins.
        for (UniversalConnectionProvider provider : connectionPlugins.values()) {
            if (provider.classForConnection() == connection.getClass()) {
                ConnectionInfoBean infoBean = new ConnectionInfoBean();
                infoBean.setConnectionType(provider.nameForConnection());
                infoBean.setConnectionData(provider.serialize(connection).toString());
                return infoBean;
            }
        }
        // Thrown when no provider produces this connection's class.
        throw new ConnectionTypeNotAdapted();
    }

    @Override
    public String getConnectionType(Connection connection) {

        for (UniversalConnectionProvider provider : connectionPlugins.values()) {
            if (provider.classForConnection() == connection.getClass()) {
                return provider.nameForConnection();
            }
        }
        // Unlike convertToData, an unmatched class yields null instead of an exception.
        return null;
    }

    @Override
    public void changeConfigBeforeSaved(ConnectionBean connectionBean) {

        // Every provider whose class matches is called, not just the first.
        for (UniversalConnectionProvider provider : connectionPlugins.values()) {
            if (provider.classForConnection() == connectionBean.getConnection().getClass()) {
                provider.changeConfigBeforeSaved(connectionBean);
            }
        }
    }

    @Override
    public void init() {

        Set<UniversalConnectionProvider> connectionProviders = ExtraDecisionClassManager.getInstance().getArray("UniversalConnectionProvider");
        for (UniversalConnectionProvider provider : connectionProviders) {
            // Keyed by type name, so a later provider with the same name replaces an earlier one
            // here.
            connectionPlugins.put(provider.nameForConnection(), provider);
        }
        Filter<PluginContext> pluginContextFilter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {

                // Limits the AfterRun listener to plugins whose runtime declares this provider
                // kind.
                return context.getRuntime().contain("UniversalConnectionProvider");
            }
        };
        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext pluginContext) {

                Set<UniversalConnectionProvider> connectionProviders = pluginContext.getRuntime().get("UniversalConnectionProvider");
                for (UniversalConnectionProvider provider : connectionProviders) {
                    // A plugin started later cannot replace a provider already registered under
                    // the same name; the first one kept wins.
                    if (!connectionPlugins.containsKey(provider.nameForConnection())) {
                        connectionPlugins.put(provider.nameForConnection(), provider);
                    }
                }
            }
        }, pluginContextFilter);
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext pluginContext) {

                Set<UniversalConnectionProvider> connectionProviders = pluginContext.getRuntime().get("UniversalConnectionProvider");
                for (UniversalConnectionProvider provider : connectionProviders) {
                    // Entries are removed by the stopping plugin's provider names.
                    connectionPlugins.remove(provider.nameForConnection());
                }
            }
        });
    }
}
