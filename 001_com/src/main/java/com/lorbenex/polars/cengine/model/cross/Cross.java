/*
 * Serializable cross table over two trees of type T, giving numeric or object summaries by summary
 * number for an x and a y tree, and reporting its size.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.Tree;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Serializable;

public interface Cross<T extends Tree> extends Serializable, KnownSize {
    double getSummary(int summaryNumber, T xTree, T yTree);
    SummaryObject getSummaryObject(int summaryNumber, T xTree, T yTree);
    T getXTree();
    T getYTree();
}
