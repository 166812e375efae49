/*
 * Predicate that decides, node by node, whether a DPFileTreeNodeBean passes a filter.
 */
package com.fr.dp.devwork.work.domain.entities;

public interface DFTFilterCondition {

    boolean accept(DPFileTreeNodeBean dftFilterCondition);

}
