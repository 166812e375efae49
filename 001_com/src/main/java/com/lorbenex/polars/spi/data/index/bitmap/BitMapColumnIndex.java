package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.IndexType;

/**
 * Maps each dictionary index to the bitmap of rows holding that value, with a separate bitmap for
 * null rows.
 */
public interface BitMapColumnIndex extends ColumnIndex {
    /**
     * 通过字典索引获取
     *
     * @param dicIndex 字典索引
     * @return 元素行号
     */
    BitMapIndex getBitMapIndexByDicIndex(int dicIndex);

    /**
     * 获取字典最大索引，不包含null
     *
     * @return 字典最大索引
     */
    int getMaxDicIndex();

    /**
     * 获取null的bitmap
     *
     * @return bitmap
     */
    BitMapIndex getNullBitMapIndex();

    /**
     * Fixed here, so every implementation reports the same index type.
     */
    @Override
    default IndexType getType() {
        return IndexType.BitMap;
    }
}
