/*
 * Value object for one custom formula function: a name, a description and the name of the
 * implementing class. The no-argument constructor and setters let it be filled field by field.
 * Equality and hashing rest on the name and class name only.
 */
package com.fr.stable.script;

import com.fr.stable.AssistUtils;

/**
 * Definition of a custom function: its name, description and implementing class.
 */
public class FunctionDef {

    private String name;

    private String description;

    private String className;

    public FunctionDef() {
    }

    public FunctionDef(String name, String description, String className) {
        this.name = name;
        this.description = description;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public boolean equals(Object o) {
        // The description is not compared, so two definitions of "ADD" with class "a.b.Add" are
        // equal even when their descriptions differ.
        return o instanceof FunctionDef && AssistUtils.equals(name, ((FunctionDef) o).name)
                && AssistUtils.equals(className, ((FunctionDef) o).className);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal definitions always hash alike.
        return AssistUtils.hashCode(name, className);
    }

    @Override
    public String toString() {
        // For name "ADD" and class "a.b.Add" this gives "ADD(a.b.Add)"; a null field prints as
        // "null".
        return name + "(" + className + ")";
    }
}
