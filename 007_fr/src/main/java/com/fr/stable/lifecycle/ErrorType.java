package com.fr.stable.lifecycle;

/**
 * Kind of a start failure: the module (name and code) and the cause within it.
 */
public class ErrorType {

    private final String name;

    private final int code;

    private final String type;

    public ErrorType(String name, int code, String type) {
        this.name = name;
        this.code = code;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + "(" + code + "):" + name;
    }
}
