/*
 * Carries the data for a preview request: a connection name, a function name, and lists of input
 * and output fields. Setters store the given references as they are and getters return them.
 * Callers therefore share the same list objects, and any field never set reads as null.
 */
package com.fr.dp.datasource.ds.preview;

import com.fr.dp.datasource.connection.bean.SapErpField;

import java.util.List;

public class SapErpRfcPreviewEntity {
    private String connName;
    private String functionName;
    private List<SapErpField> inputFields;
    private List<SapErpField> outputFields;

    public String getConnName() {
        return connName;
    }

    public void setConnName(String connName) {
        this.connName = connName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public List<SapErpField> getInputFields() {
        return inputFields;
    }

    public void setInputFields(List<SapErpField> inputFields) {
        this.inputFields = inputFields;
    }

    public List<SapErpField> getOutputFields() {
        return outputFields;
    }

    public void setOutputFields(List<SapErpField> outputFields) {
        this.outputFields = outputFields;
    }
}
