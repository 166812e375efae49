/*
 * Supplies label names and matching label values that describe the current cluster node.
 * initConstants fills a shared static list of names. collectDefaultValues reads the current node
 * from the cluster view and returns values in the same order, so value i pairs with name i.
 */
package com.solberix.collector.prometheus;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式
 * <p>
 * 初始化的时候提供labelName
 */
public class NodeInfoCollector {
    private NodeInfoCollector() {

    }

    /**
     * 默认的标签列表
     */
    public static final List<String> defaultLabelNames = new ArrayList<>();

    /**
     * Return a singleton instance of NodeInfoCollector.
     */
    public static NodeInfoCollector getInstance() {
        return NodeInfoCollector.InstanceHolder.constants;
    }

    /**
     * Singleton instance holder.
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded; JVM class
         * initialisation makes that creation happen once.
         */
        static NodeInfoCollector constants = new NodeInfoCollector();
    }

    public void initConstants() {
        // Appends on every call, so calling initConstants twice lists each of the six names twice.
        defaultLabelNames.add("ClusterID");
        defaultLabelNames.add("ClusterNodeID");
        defaultLabelNames.add("ClusterNodeName");
        defaultLabelNames.add("IP");
        defaultLabelNames.add("Port");
        defaultLabelNames.add("ServletURL");
    }

    /**
     * 返回标签内容
     */
    public List<String> collectDefaultValues() {
        List<String> defaultLabelValues = new ArrayList<>();
        ClusterNode clusterNode = ClusterBridge.getView().getCurrent();
        defaultLabelValues.add(ClusterEngineUtils.getClusterIdentifier());
        defaultLabelValues.add(clusterNode.getID());
        String tempString = clusterNode.getName();
        // Missing name and IP values are replaced with "" so each label still gets a value and the
        // order stays aligned.
        tempString = StringUtils.isEmpty(tempString) ? "" : tempString;
        defaultLabelValues.add(tempString);
        tempString = clusterNode.getIP();
        tempString = StringUtils.isEmpty(tempString) ? "" : tempString;
        defaultLabelValues.add(tempString);
        defaultLabelValues.add(String.valueOf(clusterNode.getHttpPort()));
        tempString = clusterNode.getWebContextName();
        tempString = StringUtils.isEmpty(tempString) ? "webroot" : tempString;
        String server = clusterNode.getWebServerName();
        server = StringUtils.isEmpty(server) ? "decision" : server;

        // Example: with no context or server name, the fallbacks give "/webroot/decision".
        defaultLabelValues.add("/" + tempString + "/" + server);
        return defaultLabelValues;
    }
}
