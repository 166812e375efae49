/*
 * Collects the input and output fields of a SAP function in two lists, which addInput and
 * addOutput append to in call order.
 */
package com.fr.dp.datasource.connection.bean;

import java.util.ArrayList;
import java.util.List;

public class SapErpSignature {

    private List<SapErpField> input;
    private List<SapErpField> output;

    public SapErpSignature(){
        input = new ArrayList<>();
        output = new ArrayList<>();
    }

    /**
     * Keeps the given lists themselves, so later add calls write into them. A null list makes
     * those add calls throw NullPointerException.
     */
    public SapErpSignature(List<SapErpField> input, List<SapErpField> output) {
        this.input = input;
        this.output = output;
    }

    public void addInput(SapErpField input){
        this.input.add(input);
    }

    public void addOutput(SapErpField output){
        this.output.add(output);
    }

    public List<SapErpField> getInput() {
        return input;
    }

    public List<SapErpField> getOutput() {
        return output;
    }

    public void setInput(List<SapErpField> input) {
        this.input = input;
    }

    public void setOutput(List<SapErpField> output) {
        this.output = output;
    }
}
