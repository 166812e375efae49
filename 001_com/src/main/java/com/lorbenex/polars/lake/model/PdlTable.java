package com.lorbenex.polars.lake.model;

import com.lorbenex.polars.lake.proto.Field;

import java.util.List;
import java.util.Map;

/**
 * A lake table as the catalog edits it before storing it: name, id, table type, creation time in
 * seconds, parameters, and the column fields. Fields stay null until they are set.
 */
public class PdlTable {
    private String name;
    private final String id;
    private final String tableType;
    private final long createdTime;
    private Map<String, String> parameters;
    private List<Field> fields;

    public PdlTable(String name, String id, String tableType, long createdTime, Map<String, String> parameters) {
        this.name = name;
        this.id = id;
        this.tableType = tableType;
        this.createdTime = createdTime;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getTableType() {
        return tableType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
