/*
 * Reports the outcome of checking a formula: a validation word, an int type code, lists of error
 * codes and messages, and flags for aggregate and detail-only. Three factories build the common
 * shapes: "valid" with a type and no error codes, and "invalid" with or without a type and code
 * list. The remaining fields are left to setters or JSON. equals and hashCode cover all six
 * fields, and clone copies both lists into new ArrayLists.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormulaValidationBean implements Bean {
    /**
     * The factories set this to "valid" or "invalid"; any other string can still arrive through
     * the setter or through JSON.
     */
    @JsonProperty("validation")
    private String validation;
    /**
     * Stays 0 when the no-argument createInvalid is used, because only the other two factories set
     * it.
     */
    @JsonProperty("type")
    private int type;
    @JsonProperty("errorCode")
    private List<String> errorCode;
    /**
     * No factory sets this list, so it stays null until setErrorMessage is called or JSON supplies
     * it.
     */
    @JsonProperty("errorMessage")
    private List<String> errorMessage;
    @JsonProperty("aggregate")
    private boolean aggregate;
    /**
     * Has no JsonProperty annotation, so Jackson names this flag from its accessors by default.
     */
    private boolean onlyDetail;

    /**
     * Collections.emptyList() is immutable, so adding codes later means calling setErrorCode with
     * a new list rather than adding to this one.
     */
    public static FormulaValidationBean createValid(int type) {
        FormulaValidationBean formulaValidationBean = new FormulaValidationBean();
        formulaValidationBean.setType(type);
        formulaValidationBean.setValidation("valid");
        formulaValidationBean.setErrorCode(Collections.emptyList());
        return formulaValidationBean;
    }
    /**
     * Type stays 0, errorMessage stays null, and the error code list is empty and immutable.
     */
    public static FormulaValidationBean createInvalid() {
        FormulaValidationBean formulaValidationBean = new FormulaValidationBean();
        formulaValidationBean.setValidation("invalid");
        formulaValidationBean.setErrorCode(Collections.emptyList());
        return formulaValidationBean;
    }
    /**
     * Keeps the caller's list by reference, and a null errorCode is stored as null.
     */
    public static FormulaValidationBean createInvalid(int type,List<String> errorCode) {
        FormulaValidationBean formulaValidationBean = new FormulaValidationBean();
        formulaValidationBean.setValidation("invalid");
        formulaValidationBean.setType(type);
        formulaValidationBean.setErrorCode(errorCode);
        return formulaValidationBean;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(List<String> errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(List<String> errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isAggregate() {
        return aggregate;
    }

    public void setAggregate(boolean aggregate) {
        this.aggregate = aggregate;
    }

    public boolean isOnlyDetail() {
        return onlyDetail;
    }

    public void setOnlyDetail(boolean onlyDetail) {
        this.onlyDetail = onlyDetail;
    }

    @Override
    public boolean equals(Object obj) {
        // All six fields must match, with the instanceof check first so that a null or foreign
        // argument returns false before any cast.
        return obj instanceof FormulaValidationBean
                && AssistUtils.equals(this.type, ((FormulaValidationBean) obj).type)
                && AssistUtils.equals(this.aggregate, ((FormulaValidationBean) obj).aggregate)
                && AssistUtils.equals(this.validation, ((FormulaValidationBean) obj).validation)
                && AssistUtils.equals(this.errorCode, ((FormulaValidationBean) obj).errorCode)
                && AssistUtils.equals(this.onlyDetail, ((FormulaValidationBean) obj).onlyDetail)
                && AssistUtils.equals(this.errorMessage, ((FormulaValidationBean) obj).errorMessage);
    }
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal beans hash alike.
        return AssistUtils.hashCode(validation,type,errorCode,errorMessage,aggregate,onlyDetail);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FormulaValidationBean clone() {
        FormulaValidationBean formulaValidationBean = new FormulaValidationBean();
        // The validation string and the type are shared or copied by value, since neither can be
        // changed through the copy.
        formulaValidationBean.setValidation(validation);
        formulaValidationBean.setType(type);
        // Both lists are copied, so a change through the copy or the original does not show in
        // the other.
        formulaValidationBean.setErrorCode(errorCode == null ? null : new ArrayList<>(errorCode));
        formulaValidationBean.setErrorMessage(errorMessage == null ? null : new ArrayList<>(errorMessage));
        // Both flags are primitives and are copied by value, so the clone matches the source on
        // every field that equals checks.
        formulaValidationBean.setAggregate(aggregate);
        formulaValidationBean.setOnlyDetail(onlyDetail);
        return formulaValidationBean;
    }
}
