/*
 * Visitor over file tree nodes; DPFileTreeNodeBean.accept hands itself to traversal and returns
 * its T result.
 */
package com.fr.dp.devwork.work.domain.entities;

public interface DFTTraversal<T> {

    T traversal(DPFileTreeNodeBean dftTraversal);

}
