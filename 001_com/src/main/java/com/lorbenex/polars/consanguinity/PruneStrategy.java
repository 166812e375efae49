/*
 * Marks every listed node id as non-removable on a mutable copy, prunes, and returns an immutable
 * graph. Ids with no node are skipped.
 */
package com.lorbenex.polars.consanguinity;

import java.util.Optional;

public class PruneStrategy implements Strategy {

    private final int[] remainId;

    public PruneStrategy(int[] remainId){
        this.remainId = remainId;
    }

    @Override
    public Graph plan(Graph graph) {
        MutableGraph garph = graph.asMutable();
        for(int id : remainId){
            Optional<Node> opt = garph.getNode(id);
            opt.ifPresent(v->garph.replaceNode(id,v.withRemovable(false)));

        }
        garph.prune();
        return garph.asGraph();
    }
}
