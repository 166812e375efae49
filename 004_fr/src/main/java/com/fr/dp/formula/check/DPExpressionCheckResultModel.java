/*
 * Carries the outcome of a formula check: either valid with the inferred result type, or invalid
 * with an error message. Instances come only from the two static factories, so a valid result has
 * a null message and an error result has a null type. equals and hashCode use all three fields, so
 * two errors with the same message compare equal, and two valid results are equal when their types
 * match.
 */
package com.fr.dp.formula.check;

import com.fr.dp.formula.contanst.Type;
import com.fr.stable.AssistUtils;

public class DPExpressionCheckResultModel {
    private String errorMessage;
    private final boolean validity;
    private com.fr.dp.formula.contanst.Type type;

    private DPExpressionCheckResultModel(String errorMessage, boolean validity) {
        this.errorMessage = errorMessage;
        this.validity = validity;
    }

    /**
     * Only validity is final; the field this constructor leaves unset stays null for the object's
     * lifetime.
     */
    private DPExpressionCheckResultModel(boolean validity, Type type) {
        this.validity = validity;
        this.type = type;
    }

    public static DPExpressionCheckResultModel createValidity(Type type) {
        return new DPExpressionCheckResultModel(true, type);
    }

    public static DPExpressionCheckResultModel createError(String errorMessage) {
        return new DPExpressionCheckResultModel(errorMessage, false);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValidity() {
        return validity;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DPExpressionCheckResultModel
                && AssistUtils.equals(validity, ((DPExpressionCheckResultModel) o).validity)
                && AssistUtils.equals(type, ((DPExpressionCheckResultModel) o).type)
                && AssistUtils.equals(errorMessage, ((DPExpressionCheckResultModel) o).errorMessage);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, keeping the two consistent.
        return AssistUtils.hashCode(errorMessage, validity, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
