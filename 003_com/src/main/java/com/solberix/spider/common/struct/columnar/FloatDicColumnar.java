package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.util.List;

/**
 * Dictionary stored float column.
 */
public class FloatDicColumnar extends DicColumnar {

    private final float[] keys;

    private FloatDicColumnar(float[] keys, int[] index) {
        super(index);
        this.keys = keys;
    }

    /**
     * @param keys  the distinct values, in key index order
     * @param index the key index of every row
     */
    public static FloatDicColumnar create(float[] keys, int[] index) {
        return new FloatDicColumnar(keys, index);
    }

    @Override
    protected Type getType() {
        return Type.Float;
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
    public int getIntKey(int keyIndex) {
        return CastUtils.toInt(keys[keyIndex]);
    }

    @Override
    public long getLongKey(int keyIndex) {
        return CastUtils.toLong(keys[keyIndex]);
    }

    @Override
    public float getFloatKey(int keyIndex) {
        return keys[keyIndex];
    }

    @Override
    public double getDoubleKey(int keyIndex) {
        return CastUtils.toDouble(keys[keyIndex]);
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
        float[] newKeys = new float[keySize];
        int[] newIndex = new int[rowSize];
        int keyOffset = 0;
        int rowOffset = 0;
        for (Columnar columnar : columnars) {
            DicColumnar dic = (DicColumnar) columnar;
            for (int k = 0; k < dic.getKeySize(); k++) {
                newKeys[keyOffset + k] = dic.getFloatKey(k);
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
