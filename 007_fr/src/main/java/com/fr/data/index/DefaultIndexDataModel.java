package com.fr.data.index;

import com.fr.data.index.hash.DeduceIndexKeyFactory;
import com.fr.data.index.hash.IndexKey;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data model with hash indexes: the first lookup by key on a column reads the whole column once
 * and builds an index from key to rows, so later lookups on that column do not scan. Keys are
 * normalised by {@link DeduceIndexKeyFactory}, so 1 and "1" find the same rows in a number
 * column.
 */
public class DefaultIndexDataModel extends AbstractIndexDataModel {

    private static final long serialVersionUID = 1L;

    private static final int[] NO_ROWS = new int[0];

    private transient Map<Integer, Map<IndexKey, int[]>> indexes = new HashMap<>();

    private transient DeduceIndexKeyFactory keyFactory;

    public DefaultIndexDataModel(DataModel dataModel) {
        super(dataModel);
    }

    @Override
    public synchronized void setDataModel(DataModel model) {
        super.setDataModel(model);
        indexes = new HashMap<>();
        keyFactory = null;
    }

    private DeduceIndexKeyFactory keyFactory() {
        if (keyFactory == null) {
            keyFactory = DeduceIndexKeyFactory.create(dataModel);
        }
        return keyFactory;
    }

    @Override
    public synchronized int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException {
        if (emptyDataModel()) {
            return NO_ROWS;
        }
        if (indexes == null) {
            indexes = new HashMap<>();
        }
        Map<IndexKey, int[]> index = indexes.get(columnIndex);
        if (index == null) {
            index = buildIndex(columnIndex);
            indexes.put(columnIndex, index);
        }
        int[] rows = index.get(keyFactory().createKey(columnIndex, key));
        return rows == null ? NO_ROWS : rows.clone();
    }

    /**
     * Reads the column once, keying each value with the column's deduced type.
     */
    private Map<IndexKey, int[]> buildIndex(int columnIndex) throws TableDataException {
        Map<IndexKey, List<Integer>> lists = new HashMap<>();
        for (int row = 0; dataModel.hasRow(row); row++) {
            Object value = dataModel.getValueAt(row, columnIndex);
            IndexKey key = keyFactory().createKey(columnIndex, value);
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        Map<IndexKey, int[]> index = new HashMap<>();
        for (Map.Entry<IndexKey, List<Integer>> entry : lists.entrySet()) {
            List<Integer> rows = entry.getValue();
            int[] array = new int[rows.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = rows.get(i);
            }
            index.put(entry.getKey(), array);
        }
        return index;
    }

    @Override
    public synchronized void release() throws Exception {
        indexes = new HashMap<>();
        keyFactory = null;
        super.release();
    }
}
