package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;

import java.util.List;

/**
 * Dictionary stored string column.
 */
public class StringDicColumnar extends DicColumnar {

    private final String[] keys;

    private StringDicColumnar(String[] keys, int[] index) {
        super(index);
        this.keys = keys;
    }

    /**
     * @param keys  the distinct values, in key index order
     * @param index the key index of every row
     */
    public static StringDicColumnar create(String[] keys, int[] index) {
        return new StringDicColumnar(keys, index);
    }

    @Override
    protected Type getType() {
        return Type.String;
    }

    @Override
    public int getKeySize() {
        return keys.length;
    }

    @Override
    public Object getObjectKey(int keyIndex) {
        return keys[keyIndex];
    }

    @Override
    public String getString(int row) {
        return keys[index[row]];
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
        String[] newKeys = new String[keySize];
        int[] newIndex = new int[rowSize];
        int keyOffset = 0;
        int rowOffset = 0;
        for (Columnar columnar : columnars) {
            DicColumnar dic = (DicColumnar) columnar;
            for (int k = 0; k < dic.getKeySize(); k++) {
                newKeys[keyOffset + k] = (String) dic.getObjectKey(k);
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
