/*
 * Combines the readable and writable dictionary store operations under one type.
 */
package com.lorbenex.polars.spi.data.dic;

public interface DictionaryStore extends DictionaryStoreWritable {

}
