package com.solberix.api.datamodel.operation.group;

import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.datamodel.operation.summary.TypeOperation;
import com.solberix.constant.TypeVisitor;
import com.solberix.impl.datamodel.operation.summary.SummaryOperationImpl;

/**
 * Picks, by value type, the summary builder of an operation: the result summarises values of
 * that type through the matching builder of the type operation, and through its object builder
 * when read as objects. Each call of the result's getters creates a fresh builder.
 */
public class TypeSummaryOperationVisitor implements TypeVisitor<SummaryOperation> {

    private final TypeOperation typeOperation;

    public TypeSummaryOperationVisitor(TypeOperation typeOperation) {
        this.typeOperation = typeOperation;
    }

    private SummaryOperation create(SummaryOperationImpl.SummaryBuilderCreator creator) {
        return new SummaryOperationImpl(creator, typeOperation::getObjectSummaryBuilder);
    }

    @Override
    public SummaryOperation visitBool() {
        return create(typeOperation::getBooleanSummaryBuilder);
    }

    @Override
    public SummaryOperation visitInt() {
        return create(typeOperation::getIntSummaryBuilder);
    }

    @Override
    public SummaryOperation visitFloat() {
        return create(typeOperation::getFloatSummaryBuilder);
    }

    @Override
    public SummaryOperation visitLong() {
        return create(typeOperation::getLongSummaryBuilder);
    }

    @Override
    public SummaryOperation visitDouble() {
        return create(typeOperation::getDoubleSummaryBuilder);
    }

    @Override
    public SummaryOperation visitString() {
        return create(typeOperation::getStringSummaryBuilder);
    }

    @Override
    public SummaryOperation visitDate() {
        return create(typeOperation::getDateSummaryBuilder);
    }

    @Override
    public SummaryOperation visitTime() {
        return create(typeOperation::getTimeSummaryBuilder);
    }

    @Override
    public SummaryOperation visitTimestamp() {
        return create(typeOperation::getTimestampSummaryBuilder);
    }
}
