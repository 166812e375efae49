package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

/**
 * Dictionary stored date column.
 */
public class DateDicColumnar extends DicColumnar {

    private final Date[] keys;

    private DateDicColumnar(Date[] keys, int[] index) {
        super(index);
        this.keys = keys;
    }

    /**
     * @param keys  the distinct values, in key index order
     * @param index the key index of every row
     */
    public static DateDicColumnar create(Date[] keys, int[] index) {
        return new DateDicColumnar(keys, index);
    }

    @Override
    protected Type getType() {
        return Type.Date;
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
    public long getLongKey(int keyIndex) {
        return CastUtils.toLong(keys[keyIndex]);
    }

    @Override
    public Date getDate(int row) {
        return keys[index[row]];
    }

    @Override
    public Time getTime(int row) {
        Date key = keys[index[row]];
        return key == null ? null : new Time(key.getTime());
    }

    @Override
    public Timestamp getTimestamp(int row) {
        Date key = keys[index[row]];
        return key == null ? null : new Timestamp(key.getTime());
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
        Date[] newKeys = new Date[keySize];
        int[] newIndex = new int[rowSize];
        int keyOffset = 0;
        int rowOffset = 0;
        for (Columnar columnar : columnars) {
            DicColumnar dic = (DicColumnar) columnar;
            for (int k = 0; k < dic.getKeySize(); k++) {
                newKeys[keyOffset + k] = (Date) dic.getObjectKey(k);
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
