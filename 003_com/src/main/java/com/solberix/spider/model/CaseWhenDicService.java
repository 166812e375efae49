/*
 * Turns a grouped inner column into a string column by applying a case-when mapping once per inner
 * group instead of once per row. The constructor maps each inner group value, merges groups that
 * give the same string, sorts the distinct results and fills indexOffset. After that, every row
 * read goes from inner row to inner group to offset to key, with no further mapping calls.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.base.roaringbitmap.IntConsumer;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.constant.Type;
import com.solberix.utils.CloseUtils;
import com.solberix.utils.CompareUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

public class CaseWhenDicService extends AbstractColReadService<String> {

    private ColReadService inner;
    private final Function<Object, String> caseWhen;

    private int[] indexOffset;// 将inner group的 每个 index 转换为 自身group 位置
    private String[] keys;

    /**
     * True only when there is at least one key and the first sorted key is non-null;
     * isDetailValueNull then answers false without a lookup.
     */
    private boolean nonNull;

    public CaseWhenDicService(ColReadService inner, Function<Object, String> caseWhen) {
        this.inner = inner;
        this.caseWhen = caseWhen;
        initCaseWhen();
    }

    /**
     * Example: inner groups a, b and c mapping to X, Y and X give the map X={0,2}, Y={1}; if
     * sorting yields [X, Y], indexOffset becomes [0, 1, 0].
     */
    private void initCaseWhen() {
        int groupSize = inner.groupSize();
        indexOffset = new int[groupSize];

        HashMap<String, RoaringBitmap> map = new HashMap<>();
        for (int i = 0; i < groupSize; i++) {
            update(i, caseWhen.apply(inner.getGroupValue(i)), map);
        }

        keys = map.keySet().toArray(new String[0]);
        Arrays.sort(keys, CompareUtils::compare);

        for (int i = 0; i < keys.length; i++) {
            int newIndex = i;
            map.get(keys[i]).forEach((IntConsumer) oldIndex -> indexOffset[oldIndex] = newIndex);
        }

        if (keys.length > 0 && keys[0] != null) {
            nonNull = true;
        }
    }

    /**
     * For each mapped string, collects the inner group indexes that produce it; null is included,
     * because HashMap accepts a null key.
     */
    private void update(int i, String apply, HashMap<String, RoaringBitmap> map) {
        RoaringBitmap bitmap = map.get(apply);
        if (bitmap == null) {
            bitmap = new RoaringBitmap();
            bitmap.add(i);
            map.put(apply, bitmap);
        } else {
            bitmap.add(i);
        }
    }

    @Override
    public String getDetailValue(int row) {
        int groupIndex = inner.getGroupIndexByRow(row);
        return keys[indexOffset[groupIndex]];
    }

    @Override
    public boolean isDetailValueNull(int row) {
        if (nonNull) {
            return false;
        }
        return getDetailValue(row) == null;
    }

    @Override
    public String getGroupValue(int groupIndex) {
        return keys[groupIndex];
    }

    @Override
    public int getGroupIndexByRow(int row) {
        int groupIndex = inner.getGroupIndexByRow(row);
        return indexOffset[groupIndex];
    }


    @Override
    public int getRowCount() {
        return inner.getRowCount();
    }

    @Override
    public int groupSize() {
        return keys.length;
    }

    @Override
    public boolean hasGroup() {
        return true;
    }

    @Override
    public Type getType() {
        return Type.String;
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    /**
     * Compares the new group indexes, which follow the sorted key order, so no string comparison
     * is needed per row.
     */
    @Override
    public int compare(int row1, int row2) {
        return Integer.compare(getGroupIndexByRow(row1), getGroupIndexByRow(row2));
    }

    @Override
    public void close() throws IOException {
        if (inner != null) {
            CloseUtils.closeSafety(inner);
            inner = null;
        }
    }
}
