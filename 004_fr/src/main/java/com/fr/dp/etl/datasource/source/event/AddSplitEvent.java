package com.fr.dp.etl.datasource.source.event;

import com.fr.dp.etl.datasource.source.SourceEvent;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;

/**
 * Typed by Split so receivers get the split back without a cast. The split is stored as given,
 * null included, and the type is always ADD_SPLIT.
 */
public class AddSplitEvent<Split extends StreamSourceSplit> implements SourceEvent {

    private final Split split;

    /**
     * Constructs a new AddSplitEvent with the given split.
     *
     * @param split the split to add
     */
    public AddSplitEvent(Split split) {
        this.split = split;
    }

    public Split getSplit() {
        return split;
    }

    @Override
    public Type getType() {
        return Type.ADD_SPLIT;
    }
}
