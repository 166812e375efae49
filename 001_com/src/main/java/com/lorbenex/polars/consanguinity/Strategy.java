/*
 * Interface for turning a graph into the graph to be executed.
 */
package com.lorbenex.polars.consanguinity;

public interface Strategy {


    /**
     * 策划执行方案
     */
    Graph plan(Graph graph);
}
