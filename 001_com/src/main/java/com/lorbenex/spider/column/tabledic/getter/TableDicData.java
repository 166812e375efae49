/*
 * Mutable holder shared by the column and its string getter. It carries the dictionary reader,
 * empty by default, and the optional per-entry byte cache, null until created.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;

import java.util.Optional;

public class TableDicData {
    public Optional<DicColumnReader> dicColumnReader = Optional.empty();
    public byte[][] cache;

    public TableDicData() {
    }

    public TableDicData(Optional<DicColumnReader> dicColumnReader, byte[][] cache) {
        this.dicColumnReader = dicColumnReader;
        this.cache = cache;
    }
}
