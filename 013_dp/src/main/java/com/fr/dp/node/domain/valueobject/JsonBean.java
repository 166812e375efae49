package com.fr.dp.node.domain.valueobject;

/**
 * A JSON text sent for conversion.
 */
public class JsonBean {

    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
