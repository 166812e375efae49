/*
 * Applies the strategies in constructor order, feeding each the previous result. With no
 * strategies the input graph is returned unchanged.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class SequenceStrategy implements Strategy {

    private final List<Strategy> strategies;

    public SequenceStrategy(Strategy...strategies){
        this.strategies = ImmutableList.copyOf(strategies);
    }

    @Override
    public Graph plan(Graph graph) {
        for(Strategy s : strategies){
            graph = s.plan(graph);
        }
        return graph;
    }
}
