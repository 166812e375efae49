package com.fr.dp.catalog.interfaces.dto;

/**
 * Common fields of an exported catalog node file: node id, exporting product version, name and
 * node kind (a {@link Type} value).
 */
public class NodeTransferDTO {

    private String id;

    private String version;

    private String name;

    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Kinds of exported nodes; the value is written into the file and checked on import.
     */
    public enum Type {
        DEV("dev"),
        PIPELINE("pipeline"),
        API("api");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
