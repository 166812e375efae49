package com.solberix.spider.dictionary;

/**
 * Meta of a column's table dictionary.
 */
public interface DicMeta {

    /**
     * Number of keys (distinct values) in the dictionary.
     */
    int keySize();
}
