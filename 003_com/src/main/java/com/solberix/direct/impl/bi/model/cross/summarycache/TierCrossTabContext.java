package com.solberix.direct.impl.bi.model.cross.summarycache;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.executor.tier.processor.CrossTierIndexMap;

import java.io.Serializable;
import java.util.List;

/**
 * What a tier cross table reads its values from: the cross table of each tier, where each depth's
 * table is in the list, and which targets are computed per tier.
 */
public class TierCrossTabContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private CrossTierIndexMap indexes;
    private List<Integer> tierTargetIndex;
    private List<CrossTab> crossTabs;

    public TierCrossTabContext setIndexes(CrossTierIndexMap indexes) {
        this.indexes = indexes;
        return this;
    }

    public TierCrossTabContext setTierTargetIndex(List<Integer> tierTargetIndex) {
        this.tierTargetIndex = tierTargetIndex;
        return this;
    }

    public TierCrossTabContext setCrossTabs(List<CrossTab> crossTabs) {
        this.crossTabs = crossTabs;
        return this;
    }

    public CrossTierIndexMap getIndexes() {
        return indexes;
    }

    public List<Integer> getTierTargetIndex() {
        return tierTargetIndex;
    }

    public List<CrossTab> getCrossTabs() {
        return crossTabs;
    }
}
