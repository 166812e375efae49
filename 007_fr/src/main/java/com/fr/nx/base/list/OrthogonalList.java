/*
 * Keeps a grid as a linked mesh of Elements, each pointing to its four neighbours, with the real
 * cells framed by a ring of virtual border elements. An empty list is first built by
 * initFirstElement; later inserts splice a whole column or row beside a given element, walking
 * both ways along it and linking one new element per crossing line. Row numbers live in RowIndex
 * objects on one column, keyBias steps right of the leftmost border. findByPosition asks
 * LazyPosition for an element in a row and walks sideways by the column's distance from that
 * column. InsertHook fills new cells from their neighbours, and UpdateHook may rewrite values
 * given to Element.setValue.
 */
package com.fr.nx.base.list;

import com.fr.nx.base.list.index.RowIndex;
import com.fr.nx.base.list.index.impl.IndexMark;
import com.fr.nx.base.list.index.impl.LazyIndexHelper;
import com.fr.nx.base.list.position.LazyPosition;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OrthogonalList<T> {

    /**
     * The corners sit in the virtual ring; an insert outside a border moves the matching pair, for
     * example a column left of the left border moves leftTop and leftBottom.
     */
    private Element<T> leftTop; // 左上
    private Element<T> rightTop; // 右上
    private Element<T> leftBottom; // 左下
    private Element<T> rightBottom; // 右下

    /**
     * Counts real columns and rows only, not the virtual border; both become 1 in initFirstElement
     * and each column or row insert adds one.
     */
    private int columnCount; // 列数
    private int rowCount; // 行数

    /**
     * Never null: the constructor and both setters fall back to the no-op hooks below.
     */
    private InsertHook<T> insertHook;
    private UpdateHook<T> updateHook;

    /**
     * Field initialisers run in textual order, so each index below can be built from the one
     * declared just before it.
     */
    private IndexMark indexMark = new IndexMark();
    // sentinelIndex在最上，headIndex在中间，tailIndex在最下
    private RowIndex sentinelIndex = LazyIndexHelper.createSentinelIndex(indexMark);
    private RowIndex headIndex = LazyIndexHelper.createRowIndex(sentinelIndex);
    private RowIndex tailIndex = LazyIndexHelper.createRowIndex(headIndex);

    private LazyPosition<T> position = new LazyPosition<T>(indexMark);

    /**
     * 列索引与行索引所在列之间的偏移量
     */
    private int keyBias = 0;

    /**
     * Default insert hook: every new cell starts as null.
     */
    private final InsertHook<T> npInsertHook = new InsertHook<T>() {
        @Override
        @Nullable
        public T insertColumn(@Nullable T leftValue, @Nullable T rightValue) {
            return null;
        }

        @Override
        @Nullable
        public T insertRow(@Nullable T topValue, @Nullable T bottomValue) {
            return null;
        }
    };

    /**
     * Default update hook: keeps the value passed to setValue unchanged.
     */
    private final UpdateHook<T> npUpdateHook = new UpdateHook<T>() {
        @Override
        @Nullable
        public T update(@Nullable T oldValue, @Nullable T value, @NotNull Element<T> element) {
            return value;
        }
    };

    public OrthogonalList() {
        insertHook = npInsertHook;
        updateHook = npUpdateHook;
        // Runs after the field initialisers, so tailIndex already exists here.
        indexMark.init(tailIndex);
    }

    public void setInsertHook(InsertHook<T> insertHook) {
        this.insertHook = insertHook == null ? npInsertHook : insertHook;
    }

    public void setUpdateHook(UpdateHook<T> updateHook) {
        this.updateHook = updateHook == null ? npUpdateHook : updateHook;
    }

    public T get(int col, int row) {
        // Reads the field directly, so no virtual check runs.
        return getElement(col, row).value;
    }

    /**
     * 注意: 元素可能和坐标不唯一相互对应
     */
    @NotNull()
    public Element<T> getElement(int col, int row) {
        // Checked before any walk through the mesh, so a bad coordinate fails with a message
        // naming the list's size.
        checkBounds(col, row);
        Element<T> e = findByPosition(col, row);

        if (e == null) {
            throw new IndexOutOfBoundsException();
        }
        return e;
    }

    /**
     * 注意: 元素可能和坐标不唯一相互对应
     */
    public Element<T> set(int col, int row, T v) {
        checkBounds(col, row);
        Element<T> element = findByPosition(col, row);
        if (element == null) {
            throw new IndexOutOfBoundsException();
        }
        // Writes the field directly: unlike Element.setValue, this skips both the update hook and
        // the virtual check.
        element.value = v;
        return element;
    }

    /**
     * Counts steps left until the null beyond the left border, then subtracts one for that border;
     * a cell in the first real column takes one step and gives 0, and a left-border element gives
     * -1.
     */
    public int getColumn(Element<T> element) {
        int col = 0;
        Element<T> e = element;
        while ((e = e.left) != null) {
            col++;
        }
        return col - 1;
    }

    public int getRow(Element<T> element) {
        Element<T> e = element;
        while (e.left != null) {
            e = e.left;
        }
        // Row numbers are stored only on the key column, so after reaching the leftmost element it
        // steps keyBias times right to read that element's RowIndex.
        return fixKeyBias(e).getRowIndex().getValue();
    }

    /**
     * 在列表的最后添加一列
     *
     * @return 新元素
     */
    public Element<T> insertColumnLast() {
        // Inserts just left of the right border, so the border stays at the edge and keyBias is
        // untouched; insertColumnAfter(null) instead adds a column outside the right border.
        return insertColumnBefore(columnCount > 0 ? rightTop : null);
    }

    /**
     * 在列表的最前面添加一列
     *
     * @return 新元素
     */
    public Element<T> insertColumnFirst() {
        // The bias only changes once columns exist and the key column is right of the leftmost
        // one, since the new column goes just inside the left border. On an empty list the first
        // cell is built instead.
        boolean inited = columnCount > 0;
        if (inited && keyBias > 0) {
            keyBias++;
        }
        return insertColumnAfter(inited ? leftTop : null);
    }

    /**
     * 在元素 el1 右边插入新元素
     *
     * @param el1 元素, 如果为null则在列表最后插入
     * @return 新元素
     */
    public Element<T> insertColumnAfter(Element<T> el1) {
        if (el1 == null) {
            // With no anchor and no columns, the first cell and its border are built and valued by
            // insertColumn(null, null).
            if (columnCount <= 0) {
                Element<T> firstEl = initFirstElement();
                firstEl.setValue0(insertHook.insertColumn(null, null), false);
                return firstEl;
            }
            // Anchoring on the top-right border puts the new column outside it; the old border
            // column then has all four links and becomes real cells.
            el1 = rightTop;
        }
        return insertColumnBetween(el1, el1.right);
    }

    /**
     * 在元素 el2 左边插入新元素
     *
     * @param el2 元素, 如果为null则在列表最前插入
     * @return 新元素
     */
    public Element<T> insertColumnBefore(Element<T> el2) {
        if (el2 == null) {
            if (columnCount <= 0) {
                Element<T> firstElement = initFirstElement();
                firstElement.setValue0(insertHook.insertColumn(null, null), false);
                return firstElement;
            }
            el2 = leftTop;
        }
        // An anchor in the leftmost column means the new column lands left of every existing one,
        // including the key column, so the key column's offset grows by one. Example: keyBias 0
        // and el2 = leftTop give keyBias 1.
        if (el2.left == null) {
            keyBias++;
        }
        return insertColumnBetween(el2.left, el2);
    }

    public Element<T> insertRowLast() {
        // Inserts just above the bottom border, so the index change goes through
        // rebuildRowIndexAfterInsert and the tail index stays on the border row.
        return insertRowBefore(rowCount > 0 ? leftBottom : null);
    }

    public Element<T> insertRowFirst() {
        // Inserts just below the top border, leaving the sentinel index on the border row.
        return insertRowAfter(rowCount > 0 ? leftTop : null);
    }

    public Element<T> insertRowAfter(Element<T> el1) {
        if (el1 == null) {
            if (rowCount <= 0) {
                Element<T> first = initFirstElement();
                first.setValue0(insertHook.insertRow(null, null), false);
                return first;
            }
            // Anchoring on the bottom-left border adds the new row beneath it, and
            // rebuildIndexAfterInsertRowTail then moves the tail index down.
            el1 = leftBottom;
        }
        return insertRowBetween(el1, el1.bottom);
    }

    public Element<T> insertRowBefore(Element<T> el2) {
        if (el2 == null) {
            if (rowCount <= 0) {
                Element<T> firstEl = initFirstElement();
                firstEl.setValue0(insertHook.insertRow(null, null), false);
                return firstEl;
            }
            // Anchoring on the top-left border adds the new row above it, and
            // rebuildIndexAfterInsertRowHead then moves the sentinel index up.
            el2 = leftTop;
        }
        return insertRowBetween(el2.top, el2);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Element<T> getFirstVirtualElement() {
        // Fails on an empty list because the corners are unset until initFirstElement runs.
        checkEmpty();
        return leftTop;
    }

    public Element<T> getLastColumnVirtualElement() {
        checkEmpty();
        return rightTop;
    }

    public Element<T> getLastRowVirtualElement() {
        checkEmpty();
        return leftBottom;
    }

    private void checkBounds(int col, int row) {
        // Rows and columns are 0-based over real cells only; for a list 3 wide and 2 high, (3, 0)
        // or (0, 2) throws.
        if (!(col >= 0 && col <= columnCount - 1 && row >= 0 && row <= rowCount - 1)) {
            throw new IndexOutOfBoundsException(String.format("position (%d, %d) out of bounds {width: %d, height: %d}",
                    col, row, columnCount, rowCount));
        }
    }

    private void checkEmpty() {
        if (columnCount == 0 || rowCount == 0) {
            throw new IllegalStateException("list is empty");
        }
    }

    /**
     * Walks c + 1 steps right, or -c - 1 steps left, from the element that position.get(row)
     * returns. For example, col 2 with keyBias 0 gives c = 2 and three steps right.
     */
    private Element<T> findByPosition(int col, int row) {
        Element<T> actualEl = position.get(row);
        int c = fixKeyBias(col);
        // sign 为 true 表示列方向朝右寻址
        // sign 为 false 表示列方向朝左寻址
        boolean sign = c >= -1;
        if (sign) {
            for (int i1 = c; i1 >= 0; i1--) {
                actualEl = actualEl.right;
            }
        } else {
            for (int i1 = -c - 2; i1 >= 0; i1--) {
                actualEl = actualEl.left;
            }
        }
        return actualEl;
    }

    /**
     * Turns a column number into its offset from the key column.
     */
    private int fixKeyBias(int col) {
        return col - keyBias;
    }

    /**
     * Walks from an element in the leftmost column to the key column of the same row.
     */
    private Element<T> fixKeyBias(Element<T> e) {
        for (int i = 0; i < keyBias; i++) {
            e = e.right;
        }
        return e;
    }

    /**
     * Creates the new element beside the anchors, then climbs and descends from them row by row,
     * linking each new element sideways to its neighbours and vertically to the one made before
     * it. New elements and the anchors' column mates are collected so updateVirtualProp can
     * recompute every virtual flag afterwards: an old border element that gains its missing
     * neighbour becomes a real cell.
     */
    private Element<T> insertColumnBetween(Element<T> el1, Element<T> el2) {
        checkElements(el1, el2);
        Element<T> newEl = new Element<T>(updateHook);
        List<Element<T>> newElements = new ArrayList<Element<T>>();
        if (el1 == null) {
            // el2左边没有元素
            newElements.add(el2);
            insertColumnElementBetween(newEl, null, el2, true);
            Element<T> up = newEl;
            Element<T> tmp = el2;
            while ((tmp = tmp.top) != null) {
                Element<T> e = new Element<T>(updateHook);
                insertColumnElementBetween(e, null, tmp, true);
                // false because the sideways link above already chose the value; this link only
                // chains the new column together.
                insertRowElementBetween(e, null, up, false);
                up = e;
                newElements.add(e);
                newElements.add(tmp);
            }
            // up ends in the top border row, left of the old corner, so it becomes the new
            // top-left corner; the downward walk likewise yields the new bottom-left corner.
            leftTop = up;
            Element<T> down = newEl;
            tmp = el2;
            while ((tmp = tmp.bottom) != null) {
                Element<T> element = new Element<T>(updateHook);
                insertColumnElementBetween(element, null, tmp, true);
                insertRowElementBetween(element, down, null, false);
                down = element;
                newElements.add(element);
                newElements.add(tmp);
            }
            leftBottom = down;
        } else if (el2 == null) {
            // el1右边没有元素
            newElements.add(el1);
            insertColumnElementBetween(newEl, el1, null, true);
            Element<T> up = newEl;
            Element<T> tmp = el1;
            while ((tmp = tmp.top) != null) {
                Element<T> e = new Element<T>(updateHook);
                insertColumnElementBetween(e, tmp, null, true);
                insertRowElementBetween(e, null, up, false);
                up = e;
                newElements.add(e);
                newElements.add(tmp);
            }
            // The new column lies outside the right border, so its two ends become the right
            // corners.
            rightTop = up;
            Element<T> down = newEl;
            tmp = el1;
            while ((tmp = tmp.bottom) != null) {
                Element<T> element = new Element<T>(updateHook);
                insertColumnElementBetween(element, tmp, null, true);
                insertRowElementBetween(element, down, null, false);
                down = element;
                newElements.add(element);
                newElements.add(tmp);
            }
            rightBottom = down;
        } else {
            newElements.add(el1);
            newElements.add(el2);
            insertColumnElementBetween(newEl, el1, el2, true);
            Element<T> up1 = newEl;
            Element<T> tmp1 = el1;
            Element<T> tmp2 = el2;
            // tmp2 follows tmp1 one row at a time, which relies on both columns having the same
            // height, as every insert adds a full row or column.
            while ((tmp1 = tmp1.top) != null) {
                tmp2 = tmp2.top;
                Element<T> element = new Element<T>(updateHook);
                insertColumnElementBetween(element, tmp1, tmp2, true);
                insertRowElementBetween(element, null, up1, false);
                up1 = element;
                newElements.add(element);
                newElements.add(tmp1);
                newElements.add(tmp2);
            }
            tmp1 = el1;
            tmp2 = el2;
            Element<T> down1 = newEl;
            while ((tmp1 = tmp1.bottom) != null) {
                tmp2 = tmp2.bottom;
                Element<T> element = new Element<T>(updateHook);
                insertColumnElementBetween(element, tmp1, tmp2, true);
                insertRowElementBetween(element, down1, null, false);
                down1 = element;
                newElements.add(element);
                newElements.add(tmp1);
                newElements.add(tmp2);
            }
        }
        columnCount++;

        // The new element joins the list last; updateVirtualProp then flags as virtual each
        // collected element still missing a neighbour.
        newElements.add(newEl);
        updateVirtualProp(newElements);
        return newEl;
    }

    private void insertColumnElementBetween(Element<T> newElement, Element<T> left, Element<T> right, boolean updateValue) {
        if (left != null) {
            left.right = newElement;
            newElement.left = left;
        }
        if (right != null) {
            right.left = newElement;
            newElement.right = right;
        }
        // When both neighbours exist and are virtual, as in the border rows of an interior insert,
        // the hook is skipped and the value stays null; otherwise an absent or virtual side is
        // passed to insertColumn as null.
        if (updateValue && !allVirtual(left, right)) {
            T newValue = insertHook.insertColumn(left == null || left.virtual ? null : left.value, right == null || right.virtual ? null : right.value);
            newElement.value = newValue;
        }
    }

    /**
     * Works like insertColumnBetween turned sideways, plus RowIndex upkeep. The index is rebuilt
     * once the whole row is linked, so the key column may lie on either side of newEl's column.
     */
    private Element<T> insertRowBetween(Element<T> el1, Element<T> el2) {
        checkElements(el1, el2);
        Element<T> newEl = new Element<T>(updateHook);
        List<Element<T>> newElements = new ArrayList<Element<T>>();
        if (el1 == null) {
            // el2上边没有元素
            newElements.add(el2);
            insertRowElementBetween(newEl, null, el2, true);
            Element<T> left = newEl;
            Element<T> tmp = el2;
            while ((tmp = tmp.left) != null) {
                Element<T> e = new Element<T>(updateHook);
                insertRowElementBetween(e, null, tmp, true);
                insertColumnElementBetween(e, null, left, false);
                left = e;

                newElements.add(e);
                newElements.add(tmp);
            }
            // left ends in the top border row, left of the old corner, so it is the new top-left
            // corner and also where the index rebuild starts its walk to the key column.
            leftTop = left;

            // right边扩展
            Element<T> right = newEl;
            tmp = el2;
            while ((tmp = tmp.right) != null) {
                Element<T> element = new Element<T>(updateHook);
                insertRowElementBetween(element, null, tmp, true);
                insertColumnElementBetween(element, right, null, false);
                right = element;
                newElements.add(element);
                newElements.add(tmp);
            }
            rightTop = right;
            rebuildIndexAfterInsertRowHead(left);
        } else if (el2 == null) {
            // el1下边没有元素
            newElements.add(el1);
            insertRowElementBetween(newEl, el1, null, true);
            Element<T> left = newEl;
            Element<T> tmp = el1;
            while ((tmp = tmp.left) != null) {
                Element<T> e = new Element<T>(updateHook);
                insertRowElementBetween(e, tmp, null, true);
                insertColumnElementBetween(e, null, left, false);
                left = e;
                newElements.add(e);
                newElements.add(tmp);
            }
            leftBottom = left;

            // right边扩展
            Element<T> right = newEl;
            tmp = el1;
            while ((tmp = tmp.right) != null) {
                Element<T> element = new Element<T>(updateHook);
                insertRowElementBetween(element, tmp, null, true);
                insertColumnElementBetween(element, right, null, false);
                right = element;
                newElements.add(element);
                newElements.add(tmp);
            }
            rightBottom = right;
            rebuildIndexAfterInsertRowTail(left);
        } else {
            newElements.add(el1);
            newElements.add(el2);
            insertRowElementBetween(newEl, el1, el2, true);
            Element<T> left1 = newEl;
            Element<T> tmp1 = el1;
            Element<T> tmp2 = el2;
            while ((tmp1 = tmp1.left) != null) {
                tmp2 = tmp2.left;
                Element<T> element = new Element<T>(updateHook);
                insertRowElementBetween(element, tmp1, tmp2, true);
                insertColumnElementBetween(element, null, left1, false);
                left1 = element;
                newElements.add(element);
                newElements.add(tmp1);
                newElements.add(tmp2);
            }
            tmp1 = el1;
            tmp2 = el2;
            Element<T> right1 = newEl;
            while ((tmp1 = tmp1.right) != null) {
                tmp2 = tmp2.right;
                Element<T> element = new Element<T>(updateHook);
                insertRowElementBetween(element, tmp1, tmp2, true);
                insertColumnElementBetween(element, right1, null, false);
                right1 = element;
                newElements.add(element);
                newElements.add(tmp1);
                newElements.add(tmp2);
            }
            // No corner moves here because the new row lies between the borders.
            rebuildRowIndexAfterInsert(left1);
        }
        rowCount++;

        newElements.add(newEl);
        updateVirtualProp(newElements);
        return newEl;
    }

    /**
     * Splices a fresh RowIndex between the key elements of the rows above and below: it is created
     * from the upper index, and the lower index's last index is pointed at it, so the chain down
     * from the sentinel passes through the new row before the new index is marked and handed to
     * position.
     */
    private void rebuildRowIndexAfterInsert(Element<T> left) {
        Element<T> head = fixKeyBias(left);
        // 下面的两个RowIndex分别是新RowIndex的前一个和后一个
        RowIndex rowIndex1 = head.top.getRowIndex();
        RowIndex rowIndex2 = head.bottom.getRowIndex();
        RowIndex newRowIndex = LazyIndexHelper.createRowIndex(rowIndex1);
        head.setRowIndex(newRowIndex);
        rowIndex2.setLastIndex(newRowIndex);
        newRowIndex.mark();
        position.mark(newRowIndex);
    }

    /**
     * The new row sits below the old bottom border, so the old border row's index moves down onto
     * the new border row, and the row that just became real gets a fresh index created from the
     * one above it. This keeps the tail index on the bottom border, where initFirstElement put it.
     */
    private void rebuildIndexAfterInsertRowTail(Element<T> left) {
        Element<T> head = fixKeyBias(left);
        Element<T> up = head.top;
        RowIndex oldRowIndex = up.getRowIndex();
        RowIndex newRowIndex = LazyIndexHelper.createRowIndex(up.top.getRowIndex());
        up.setRowIndex(newRowIndex);
        oldRowIndex.setLastIndex(newRowIndex);
        head.setRowIndex(oldRowIndex);
        newRowIndex.mark();
        position.mark(newRowIndex);
    }

    /**
     * Mirror of the tail case: the index on the old top border row moves up to the new top row, so
     * it stays on the top border, while the old border row, now real, gets a fresh index created
     * from it and the row below is relinked to that fresh index.
     */
    private void rebuildIndexAfterInsertRowHead(Element<T> left) {
        Element<T> head = fixKeyBias(left);
        Element<T> down = head.bottom;
        RowIndex oldRowIndex = down.getRowIndex();
        RowIndex lastIndex = down.bottom.getRowIndex();
        head.setRowIndex(oldRowIndex);
        RowIndex newRowIndex = LazyIndexHelper.createRowIndex(oldRowIndex);
        down.setRowIndex(newRowIndex);
        lastIndex.setLastIndex(newRowIndex);
        newRowIndex.mark();
        position.mark(newRowIndex);
    }

    /**
     * Row counterpart of insertColumnElementBetween: links top and bottom, and with updateValue
     * asks insertRow for a value unless both neighbours are virtual.
     */
    private void insertRowElementBetween(Element<T> newEl, Element<T> top, Element<T> bottom, boolean updateValue) {
        if (top != null) {
            top.bottom = newEl;
            newEl.top = top;
        }
        if (bottom != null) {
            bottom.top = newEl;
            newEl.bottom = bottom;
        }

        if (updateValue && !allVirtual(top, bottom)) {
            T newValue = insertHook.insertRow(top == null || top.virtual ? null : top.value, bottom == null || bottom.virtual ? null : bottom.value);
            newEl.value = newValue;
        }
    }

    /**
     * Builds a 3-by-3 block: the real cell in the middle and eight virtual elements numbered
     * clockwise from the top-left corner (0) to the left side (7). Row indexes go on the left
     * border column: the top corner takes the sentinel, the element left of the cell takes the
     * head index for row 0, and the bottom corner takes the tail. No hook runs here; every caller
     * sets the first value itself.
     */
    private Element<T> initFirstElement() {
        Element<T> newEl = new Element<T>(updateHook);
        Element[] virtualEls = new Element[8];
        for (int i = 0; i < virtualEls.length; i++) {
            virtualEls[i] = new Element<T>(updateHook);
            virtualEls[i].virtual = true;
        }
        newEl.left = virtualEls[7];
        newEl.top = virtualEls[1];
        newEl.right = virtualEls[3];
        newEl.bottom = virtualEls[5];

        virtualEls[0].right = virtualEls[1];
        virtualEls[0].bottom = virtualEls[7];

        virtualEls[1].left = virtualEls[0];
        virtualEls[1].right = virtualEls[2];
        virtualEls[1].bottom = newEl;

        virtualEls[2].left = virtualEls[1];
        virtualEls[2].bottom = virtualEls[3];

        virtualEls[3].left = newEl;
        virtualEls[3].top = virtualEls[2];
        virtualEls[3].bottom = virtualEls[4];

        virtualEls[4].left = virtualEls[5];
        virtualEls[4].top = virtualEls[3];

        virtualEls[5].left = virtualEls[6];
        virtualEls[5].top = newEl;
        virtualEls[5].right = virtualEls[4];

        virtualEls[6].top = virtualEls[7];
        virtualEls[6].right = virtualEls[5];

        virtualEls[7].top = virtualEls[0];
        virtualEls[7].right = newEl;
        virtualEls[7].bottom = virtualEls[6];

        leftTop = virtualEls[0];
        rightTop = virtualEls[2];
        leftBottom = virtualEls[6];
        rightBottom = virtualEls[4];

        virtualEls[0].rowIndex = sentinelIndex;
        virtualEls[7].rowIndex = headIndex;
        virtualEls[6].rowIndex = tailIndex;

        position.init(virtualEls[0], virtualEls[7]);
        columnCount = 1;
        rowCount = 1;

        return newEl;
    }

    private void updateVirtualProp(List<Element<T>> list) {
        for (Element<T> element : list) {
            // An element is virtual when any of its four links is null, which holds for each
            // element of the outer ring and for no interior cell.
            element.virtual = element.left == null || element.top == null || element.right == null || element.bottom == null;
        }
    }

    private void checkElements(Element<T> el1, Element<T> el2) {
        if (el1 == null && el2 == null) {
            throw new IllegalStateException("neither el1 nor el2 should be null");
        }
    }

    private boolean allVirtual(Element<T> el1, Element<T> el2) {
        // True only when both exist and are virtual; an absent neighbour, as at an outer edge,
        // makes it false so the hook still runs.
        return el1 != null && el1.virtual && el2 != null && el2.virtual;
    }

    public interface UpdateHook<T> {
        /**
         * @param oldValue 旧值
         * @param value    新值
         * @param element  元素
         * @return 返回修改后的值, 如果应忽略, 返回null
         */
        @Nullable
        T update(@Nullable T oldValue, @Nullable T value, @NotNull Element<T> element);
    }

    /**
     * Receives the values on either side of a new element, each null when that side is absent or
     * virtual, and returns the new element's value; v1 is the left or top value and v2 the right
     * or bottom one.
     */
    public interface InsertHook<T> {
        @Nullable
        T insertColumn(@Nullable T v1, @Nullable T v2);

        @Nullable
        T insertRow(@Nullable T v1, @Nullable T v2);
    }

    /**
     * The links and value are private to Element but written directly by OrthogonalList, which
     * does all the linking; outside code can only read links and call setValue. The update hook is
     * fixed at construction, so setUpdateHook on the list affects only elements created
     * afterwards.
     */
    public static class Element<T> {
        private UpdateHook<T> updateHook;
        private Element<T> left;
        private Element<T> top;
        private Element<T> right;
        private Element<T> bottom;
        private T value;
        private RowIndex rowIndex;
        private boolean virtual; // 左右上下是否有null值

        private Element(UpdateHook<T> updateHook) {
            this.updateHook = updateHook;
        }

        public Element<T> getLeft() {
            return left;
        }

        public Element<T> getTop() {
            return top;
        }

        public Element<T> getRight() {
            return right;
        }

        public Element<T> getBottom() {
            return bottom;
        }

        public T getValue() {
            // Virtual border elements carry no user value, so reading one throws
            // IllegalAccessError.
            checkVirtual();
            return value;
        }

        public void setValue(T value) {
            setValue0(value, true);
        }

        public RowIndex getRowIndex() {
            return rowIndex;
        }

        public void setRowIndex(RowIndex rowIndex) {
            this.rowIndex = rowIndex;
        }

        public boolean isVirtual() {
            return virtual;
        }

        private void checkVirtual() {
            if (isVirtual()) {
                throw new IllegalAccessError("set/get value of a virtual element");
            }
        }

        /**
         * With updateValue the hook sees the old and new values and may replace the new one; a
         * null result keeps the value as given. Example: the hook returns null for value 5, so 5
         * is stored. The list's first-cell inserts pass false so the insert-hook value is stored
         * as is.
         */
        private void setValue0(T value, boolean updateValue) {
            checkVirtual();
            T oldValue = this.value;
            T newValue = null;
            if (updateValue) {
                newValue = updateHook.update(oldValue, value, this);
            }
            this.value = newValue != null ? newValue : value;
        }
    }
}
