/*
 * Receives outcomes by sequence index: successes as a list of indexes, failures as a map from
 * index to message.
 */
package com.lorbenex.polars.lake.expand;

import java.util.List;
import java.util.Map;

public interface DamListener {
    String getListenerDesc();

    void success(List<Long> seqIndexes);

    void failed(Map<Long, String> failMessages);
}
