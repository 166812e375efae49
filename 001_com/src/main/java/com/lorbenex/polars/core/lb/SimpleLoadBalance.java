/*
 * Chooses a single node for a request by asking SelectorManager for the nodes that fit the session
 * context, and insisting that exactly one comes back.
 */
package com.lorbenex.polars.core.lb;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Title: SimpleLoadBalance
 * @Description: 简单负载均衡
 */
public class SimpleLoadBalance implements LoadBalance {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLoadBalance.class);

    private final SelectorManager selectorManager;

    @Inject
    public SimpleLoadBalance(SelectorManager selectorManager) {
        this.selectorManager = selectorManager;
    }


    @Override
    public NodeStatusInfoView choose(Map<String, String> context) {
        // Copying into a list gives the single element an index to read. The check below fails for
        // zero or for several picks rather than choosing among them.
        List<NodeStatusInfoView> pick = ImmutableList.copyOf(selectorManager.pick(context));
        Preconditions.checkState(pick.size() == 1);
        return pick.get(0);
    }

}
