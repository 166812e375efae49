package com.fr.dp.etl.datasource.dp.source;

import com.fr.dp.etl.datasource.source.AbstractStreamSourceSplit;

/**
 * The single split of a DPStreamSource, identified by the source operator id.
 */
public class DPStreamSourceSplit extends AbstractStreamSourceSplit {

    public DPStreamSourceSplit(String splitId) {
        super(splitId);
    }
}
