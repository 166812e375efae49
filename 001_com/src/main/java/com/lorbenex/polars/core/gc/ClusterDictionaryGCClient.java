/*
 * Remote call that deletes the given dictionary ids in a table space.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.spi.data.dic.DictionaryId;

public interface ClusterDictionaryGCClient {
    void removeDictionary(String tableSpace, DictionaryId... dictionaryId);
}
