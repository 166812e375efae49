/*
 * Splits a block into consecutive row ranges given by boundary offsets, where range k runs from
 * section[k-1] to section[k]. secRow starts at 1, so [0, 2, 3] yields rows 0–1, then row 2, then
 * null.
 */
package com.lorbenex.polars.block.operator.sort.algorithm;

import com.lorbenex.polars.spi.data.Block;

public class Section {
    private final Block block;
    private final int[] section;
    private int secRow = 1;

    public Section(Block block, int[] section) {
        this.block = block;
        this.section = section;
    }

    public boolean hashNext() {
        return secRow < section.length;
    }

    public RowSet next() {
        if (!hashNext()) {
            return null;
        }
        int start = section[secRow - 1];
        int end = section[secRow];
        secRow++;
        return new RowSet(block, start, end);
    }

    public Block getBlock() {
        return block;
    }

    public int[] getSection() {
        return section;
    }

}
