package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.data.NullUtils;

import java.util.HashSet;
import java.util.Set;

public class DistinctCountSummaryBuilder extends AbstractCountSummaryBuilder {

    private Set<Object> memberSet = new HashSet<>();

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        // This null test uses isValueNull, not isNull as in CountSummaryBuilder. Distinctness
        // follows equals and hashCode, so Integer 1 and Double 1.0 count as two.
        if (!NullUtils.isValueNull(element.getObject())) {
            memberSet.add(element.getObject());
        }
        return this;
    }

    @Override
    protected int getCount() {
        return memberSet.size();
    }
}
