/*
 * Mutable result holder pairing a preview formula type with a validity flag and an error message;
 * all three come from the constructor and can be replaced through the setters.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;

public class ResultTypeBean {
    private String errorMessage;
    /**
     * Nothing in this class ties validity to errorMessage; callers set both.
     */
    private boolean validity;
    private PreviewFormulaType type;

    public ResultTypeBean(String errorMessage, boolean validity, PreviewFormulaType type) {
        this.errorMessage = errorMessage;
        this.validity = validity;
        this.type = type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isValidity() {
        return validity;
    }

    public void setValidity(boolean validity) {
        this.validity = validity;
    }

    public PreviewFormulaType getType() {
        return type;
    }

    public void setType(PreviewFormulaType type) {
        this.type = type;
    }
}
