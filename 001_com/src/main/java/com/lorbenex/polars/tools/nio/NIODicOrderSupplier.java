/*
 * Builds and caches a mapped table of dictionary ids sorted by a pinyin string comparator. The
 * constructor reopens the largest existing order file, whose name ends in its entry count, and
 * removes smaller ones. get rebuilds the table whenever the dictionary holds more entries than the
 * cached table covers. A rebuild writes the id of the i-th smallest string at offset i * 4 into a
 * new file named with the new size.
 */
package com.lorbenex.polars.tools.nio;

import com.lorbenex.polars.tools.dic.DicOrder;
import com.lorbenex.polars.utils.comparator.PinYinStringComparator;

import java.util.Arrays;
import java.util.function.Supplier;

/**
 * 生成NIO 映射的字典顺序，根据字典今后的顺序生成
 */
@Deprecated
public class NIODicOrderSupplier implements Supplier<DicOrder> {

    private static final String ORDER_NAME = ".order";
    private static final String NULL_VALUE = "fb___null___";
    private final String path;
    private final IDIntMapNIO dic;
    private NIODicOrder order;

    public NIODicOrderSupplier(String path, IDIntMapNIO dic) {
        // If no order file exists, maxSize is 0, so ".order0" is opened at the default 1024 bytes
        // with size 0, and the first get builds the table.
        int maxSize = BufferUtils.findMaxFileSizeAndCleanFile(path + ORDER_NAME);
        this.order = new NIODicOrder(new ByteBufferNIO(path + ORDER_NAME + maxSize), maxSize);
        this.path = path;
        this.dic = dic;
    }

    @Override
    public DicOrder get() {
        // The unlocked size check is repeated under the lock in initOrders, so concurrent callers
        // build the table only once.
        if (order.size < dic.size()) {
            initOrders();
        }
        return order;
    }

    private synchronized void initOrders() {
        if (order.size < dic.size()) {
            int size = dic.size();
            StringSupplier[] suppliers = new StringSupplier[size];
            for (int i = 0; i < size; i++) {
                suppliers[i] = new StringSupplier(i);
            }
            PinYinStringComparator comparator = new PinYinStringComparator();
            // Each comparison fetches both strings from the dictionary again, and an entry equal
            // to NULL_VALUE compares as null.
            Arrays.sort(suppliers, (o1, o2) -> comparator.compare(o1.get(), o2.get()));
            // 根据数组顺序，记录原字典个位置，即可实现相对顺序保存
            ByteBufferNIO orderBuffer = new ByteBufferNIO(path + ORDER_NAME + size, size << 2);
            for (int i = 0; i < suppliers.length; i++) {
                orderBuffer.putInt(i << 2, suppliers[i].getId());
            }
            order = new NIODicOrder(orderBuffer, size);
        }
    }

    private class StringSupplier implements Supplier<String> {
        private final int id;

        private StringSupplier(int id) {
            this.id = id;
        }

        @Override
        public String get() {
            String alisa = dic.getString(id);
            if (NULL_VALUE.equals(alisa)) {
                return null;
            }
            return alisa;
        }

        public int getId() {
            return id;
        }
    }

}
