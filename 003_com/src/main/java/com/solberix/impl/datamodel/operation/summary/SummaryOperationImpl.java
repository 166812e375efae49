/*
 * Pairs two builder factories so that getSummaryBuilder draws a builder from creator and
 * getObjectSummaryBuilder draws one from objectSummaryCreator. Equality and hashing compare only
 * those two creators, so operations built from equal creators count as the same operation in maps
 * and sets.
 */
package com.solberix.impl.datamodel.operation.summary;

import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.datamodel.operation.summary.builder.SummaryBuilder;
import com.fr.stable.AssistUtils;

public class SummaryOperationImpl implements SummaryOperation {

    private SummaryBuilderCreator creator;
    private SummaryBuilderCreator objectSummaryCreator;

    private SummaryOperationImpl() {

    }

    public SummaryOperationImpl(SummaryBuilderCreator creator,
                                SummaryBuilderCreator objectSummaryCreator) {
        this.creator = creator;
        this.objectSummaryCreator = objectSummaryCreator;
    }

    @Override
    public SummaryBuilder getSummaryBuilder() {
        // A new request goes to the creator on each call, so callers get whatever that creator
        // returns each time; a null creator throws NullPointerException here.
        return creator.createSummaryBuilder();
    }

    @Override
    public SummaryBuilder getObjectSummaryBuilder() {
        return objectSummaryCreator.createSummaryBuilder();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test rejects null and unrelated types, and both creators must then match
        // through AssistUtils.equals.
        return obj instanceof SummaryOperationImpl && AssistUtils.equals(creator, ((SummaryOperationImpl) obj).creator) &&
                AssistUtils.equals(objectSummaryCreator, ((SummaryOperationImpl) obj).objectSummaryCreator);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(creator, objectSummaryCreator);
    }

    public interface SummaryBuilderCreator {
        SummaryBuilder createSummaryBuilder();
    }
}
