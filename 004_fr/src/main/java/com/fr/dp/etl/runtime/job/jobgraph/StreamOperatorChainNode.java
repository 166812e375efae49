/*
 * Contract for one operator in a chained task: its id and configuration, settable head and tail
 * flags, and its upstream and downstream node ids.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

import com.fr.dp.util.Configuration;

import java.util.List;

public interface StreamOperatorChainNode {

    String getOperatorId();

    boolean isChainOperatorHeadNode();

    boolean isChainOperatorTailNode();

    void setHeadNode(boolean isHeadNode);

    void setTailNode(boolean isTailNode);

    List<String> getTargetNodeIds();

    List<String> getSourceNodeIds();

    Configuration getConfiguration();
}
