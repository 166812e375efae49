/*
 * Implements DynamicConfigurationCenter by sending AutoConfigTool commands through session
 * operation channels. Each single-key call opens a new channel to the one worker returned by
 * EngineNodeManager.write(), so it follows the read/write separation filters and may reach a
 * different worker from one call to the next. Only sync reaches every worker: it looks up all
 * workers and runs sync on each in turn. start and close do nothing, because the client holds no
 * resources between calls.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.cluster.node.NodeIdSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.tools.conf.AutoConfigTool;
import com.solberix.adapt.polars.spi.SessionBI;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PolarsConfigurationCenterClient implements DynamicConfigurationCenter {
    private final SessionBI session;


    /**
     * Package-private, so instances are built only by code in this package.
     */
    static PolarsConfigurationCenterClient create(SessionBI session) {
        return new PolarsConfigurationCenterClient(session);
    }

    private PolarsConfigurationCenterClient(SessionBI session) {
        this.session = session;
    }

    @Override
    public void start() {
        // 不需要启动任何事件，客户端只要往polars下发指令就行
        return;
    }

    @Override
    public void close() {
        // 不需要关闭任何事件，客户端只要往polars下发指令就行
        return;
    }

    @Override
    public void set(String key, String value) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        autoConfigTool.setAutoConfig(key, value);
    }

    @Override
    public void set(String group, String node, String key, String value) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        autoConfigTool.setAutoConfig(group, node, key, value);
    }

    @Override
    public String get(String key) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        return autoConfigTool.getAutoConfig(key);
    }

    @Override
    public String get(String group, String node, String key) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        return autoConfigTool.getAutoConfig(group, node, key);
    }

    @Override
    public void stop(String key) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        autoConfigTool.stopAutoConfig(key);
    }

    @Override
    public void resume(String key) {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        autoConfigTool.resumeAutoConfig(key);
    }

    @Override
    public Set<String> getAllKeys() {
        AutoConfigTool autoConfigTool = getAnyAutoConfigTool();
        return autoConfigTool.getAllAutoKeys();
    }

    @Override
    public void sync() {
        List<AutoConfigTool> autoConfigTools = getAllAutoConfigTool();
        for (AutoConfigTool autoConfigTool : autoConfigTools) {
            autoConfigTool.sync();
        }
    }

    private AutoConfigTool getAnyAutoConfigTool() {
        // A new channel and tool are created for every call; none is cached between calls.
        Commands commands = new Commands(session.openOperationChannel(EngineNodeManager.write()));
        return AutoConfigTool.create(commands);
    }

    private List<AutoConfigTool> getAllAutoConfigTool() {
        // When the session lists no workers, the result is empty and sync does nothing.
        List<NodeDetailInfo> infos = session.getNodesBySelector(NodeSelector.createWorkerAllSelector());
        List<AutoConfigTool> results = new ArrayList<>();
        for (NodeDetailInfo info : infos) {
            // Selects exactly one worker by id, so each tool's commands go to that node alone.
            NodeSelector selector = NodeSelector.create(NodeSelector.NodeType.Worker, ImmutableList.of(new NodeIdSelectorCondition(info.getNodeIdentity().getId())));
            Commands commands = new Commands(session.openOperationChannel(selector));
            AutoConfigTool autoConfigTool = AutoConfigTool.create(commands);
            results.add(autoConfigTool);
        }
        return results;
    }
}
