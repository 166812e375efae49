/*
 * Base split that keeps the id it was constructed with and returns it unchanged from splitId().
 */
package com.fr.dp.etl.datasource.source;

public abstract class AbstractStreamSourceSplit implements StreamSourceSplit {

    private final String splitId;

    public AbstractStreamSourceSplit(String splitId) {
        this.splitId = splitId;
    }

    @Override
    public String splitId() {
        return splitId;
    }
}
