package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.util.List;

/**
 * Dictionary stored boolean column.
 */
public class BoolDicColumnar extends DicColumnar {

    private final boolean[] keys;

    private BoolDicColumnar(boolean[] keys, int[] index) {
        super(index);
        this.keys = keys;
    }

    /**
     * @param keys  the distinct values, in key index order
     * @param index the key index of every row
     */
    public static BoolDicColumnar create(boolean[] keys, int[] index) {
        return new BoolDicColumnar(keys, index);
    }

    @Override
    protected Type getType() {
        return Type.Bool;
    }

    @Override
    public int getKeySize() {
        return keys.length;
    }

    @Override
    public Object getObjectKey(int keyIndex) {
        return CastUtils.toObject(keys[keyIndex]);
    }

    @Override
    public boolean getBoolKey(int keyIndex) {
        return keys[keyIndex];
    }

    @Override
    public int compare(int row1, int row2) {
        return CompareUtils.compare(keys[index[row1]], keys[index[row2]]);
    }

    /**
     * Concatenates the rows of the listed dictionary columns in list order; their keys are laid
     * one after another, and each row index is moved by the key offset of its column.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        int keySize = 0;
        int rowSize = 0;
        for (Columnar columnar : columnars) {
            keySize += ((DicColumnar) columnar).getKeySize();
            rowSize += columnar.getSize();
        }
        boolean[] newKeys = new boolean[keySize];
        int[] newIndex = new int[rowSize];
        int keyOffset = 0;
        int rowOffset = 0;
        for (Columnar columnar : columnars) {
            DicColumnar dic = (DicColumnar) columnar;
            for (int k = 0; k < dic.getKeySize(); k++) {
                newKeys[keyOffset + k] = dic.getBoolKey(k);
            }
            for (int r = 0; r < dic.getSize(); r++) {
                newIndex[rowOffset + r] = keyOffset + dic.getIndex(r);
            }
            keyOffset += dic.getKeySize();
            rowOffset += dic.getSize();
        }
        return create(newKeys, newIndex);
    }
}
