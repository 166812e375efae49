/*
 * Holds one streamed slice of a cross table: the whole CrossTab, the x and y page trees for this
 * slice, and flags that mark which axis tree this slice carries for serialization. It also reports
 * its memory footprint.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;
import com.lorbenex.polars.spi.data.KnownSize;

import org.openjdk.jol.info.ClassLayout;

public class PartCrossTab implements KnownSize {
    /**
     * Shallow object size, measured once by JOL for this class; getRetainedSize adds the
     * referenced structures on top of it.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(PartCrossTab.class).instanceSize();

    public final CrossTab crossTab;
    public final SimplePageTree xTree;
    public final SimplePageTree yTree;
    public final boolean serializeX;
    public final boolean serializeY;

    public PartCrossTab(CrossTab crossTab, SimplePageTree xTree, SimplePageTree yTree, boolean serializeX, boolean serializeY) {
        this.crossTab = crossTab;
        this.xTree = xTree;
        this.yTree = yTree;
        this.serializeX = serializeX;
        this.serializeY = serializeY;
    }

    @Override
    public long getRetainedSize() {
        // The iterator passes the same CrossTab into every slice, so each slice counts that
        // table's full size.
        return INSTANCE_SIZE + crossTab.getRetainedSize() + xTree.getRetainedSize() + yTree.getRetainedSize();
    }
}
