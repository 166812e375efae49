/*
 * Pairs the injected list of WorkerSelector filters with a NodeStatusInfoManager that supplies the
 * node views. SimpleLoadBalance calls pick with the session context and requires exactly one node
 * in the returned set.
 */
package com.lorbenex.polars.core.lb;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Title: SelectorManager
 * @Description: 选择器管理器
 */
public class SelectorManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SelectorManager.class);

    /**
     * Selectors arrive as a List, so their order is the order of injection.
     */
    private final List<WorkerSelector> selectorList;
    private final NodeStatusInfoManager nodeStatusInfoManager;

    @Inject
    public SelectorManager(List<WorkerSelector> selectorList, NodeStatusInfoManager nodeStatusInfoManager) {
        this.selectorList = selectorList;
        this.nodeStatusInfoManager = nodeStatusInfoManager;
    }

    public Set<NodeStatusInfoView> pick(Map<String, String> context) {
        throw new UnsupportedOperationException();
    }


}
