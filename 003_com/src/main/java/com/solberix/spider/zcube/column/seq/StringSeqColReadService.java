package com.solberix.spider.zcube.column.seq;

import com.solberix.spider.zcube.column.dic.StringDicColReadService;

/**
 * A sequential column of strings: the bytes of all rows in one value file, with the position and
 * length of each row as 4-byte ints.
 */
public abstract class StringSeqColReadService extends AbsSeqColReadService<String> {

    /**
     * Hands the column's value, position and length inputs to the reader.
     */
    public abstract void customRead(StringDicColReadService.StringDataReader reader);
}
