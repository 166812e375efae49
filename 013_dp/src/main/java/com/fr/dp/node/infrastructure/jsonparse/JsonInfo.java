/*
 * Immutable holder pairing a field name with its JSON text and a parsed Node structure; all three
 * are set once in the constructor and afterwards only read through getters.
 */
package com.fr.dp.node.infrastructure.jsonparse;

import com.fr.dp.node.infrastructure.jsonparse.node.Node;

public class JsonInfo {
    private final String fieldName;
    private final String json;
    private final Node structure;

    public JsonInfo(String fieldName, String json, Node structure) {
        this.fieldName = fieldName;
        this.json = json;
        this.structure = structure;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getJson() {
        return json;
    }

    public Node getStructure() {
        return structure;
    }
}
