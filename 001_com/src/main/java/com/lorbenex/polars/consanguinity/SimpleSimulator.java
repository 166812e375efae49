/*
 * Runs a strategy over a graph and sums the values of all nodes left in the planned graph,
 * starting from a zero weight.
 */
package com.lorbenex.polars.consanguinity;

public class SimpleSimulator implements Simulator {

    private final Strategy strategy;

    public SimpleSimulator(Strategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public Weight run(Graph graph) {
        Graph result = this.strategy.plan(graph);
        Weight weight = new DescribeWeight(0);

        for (Node node : result.allNodes()) {
            weight = weight.add(node.getValue());
        }
        return weight;
    }
}
