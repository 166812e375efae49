/*
 * Interface for running a graph through planning and execution, yielding a weight.
 */
package com.lorbenex.polars.consanguinity;

public interface Simulator {

    /**
     * Plan & Execute
     */
    Weight run(Graph graph);
}
