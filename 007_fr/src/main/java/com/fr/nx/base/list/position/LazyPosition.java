/*
 * Finds the key-column element of a given row by walking down getBottom links from the top border
 * element and caching each element it passes. The cache is tied to the IndexMark version; when
 * rows are inserted and the version changes, or mark is called, the next get climbs from the
 * anchor to the current top and starts the list over. init must be called before get so that
 * anchor and the first entry are set.
 */
package com.fr.nx.base.list.position;

import com.fr.nx.base.list.OrthogonalList;
import com.fr.nx.base.list.index.RowIndex;
import com.fr.nx.base.list.index.impl.IndexMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行号找行号所在列（关键列）中该行的元素。找过的行记下来，行号串改变后重新从顶部往下找。
 */
public class LazyPosition<T> {

    private final IndexMark indexMark;

    /**
     * 关键列中的一个元素，用来找到关键列的顶部
     */
    private OrthogonalList.Element<T> anchor;

    /**
     * 第i项是第i-1行（顶部边框行为-1）的关键列元素
     */
    private final List<OrthogonalList.Element<T>> elements = new ArrayList<OrthogonalList.Element<T>>();

    /**
     * Set to the mark's version after each init or rebuild; -1 never matches, so it forces a
     * rebuild.
     */
    private long version = -1;

    public LazyPosition(IndexMark indexMark) {
        this.indexMark = indexMark;
    }

    /**
     * @param top    关键列顶部边框行的元素
     * @param anchor 关键列中第一个实际行的元素
     */
    public void init(OrthogonalList.Element<T> top, OrthogonalList.Element<T> anchor) {
        this.anchor = anchor;
        elements.clear();
        elements.add(top);
        version = indexMark.getVersion();
    }

    /**
     * @return 第row行的关键列元素，row超出范围时为null
     */
    public OrthogonalList.Element<T> get(int row) {
        // -1 is the top border row and is allowed; anything lower has no element.
        if (row < -1) {
            return null;
        }
        // Rebuilding climbs from anchor, which is null until init has run.
        if (version != indexMark.getVersion()) {
            rebuild();
        }
        // The list is offset by one for the border row: get(2) needs index 3, so starting from
        // [top] it appends three getBottom steps. A null bottom means the column ends above that
        // row.
        int target = row + 1;
        while (elements.size() <= target) {
            OrthogonalList.Element<T> next = elements.get(elements.size() - 1).getBottom();
            if (next == null) {
                return null;
            }
            elements.add(next);
        }
        return elements.get(target);
    }

    /**
     * 行号串从该行起改变，之前找过的行作废
     */
    public void mark(RowIndex rowIndex) {
        // Setting -1 makes the next get rebuild, whichever row is passed.
        version = -1;
    }

    private void rebuild() {
        // 顶部可能插入了新行，所以从锚点往上重新找顶部
        OrthogonalList.Element<T> top = anchor;
        while (top.getTop() != null) {
            top = top.getTop();
        }
        elements.clear();
        elements.add(top);
        version = indexMark.getVersion();
    }
}
