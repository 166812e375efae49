package com.fr.dp.node.domain.valueobject;

/**
 * An upstream column offered for parameter output, with the first value seen in it.
 */
public class ParamColumnPreviewBean {

    private String name;

    private String value;

    public ParamColumnPreviewBean() {
    }

    public ParamColumnPreviewBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
