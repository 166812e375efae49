package com.fr.dp.catalog.interfaces.dto;

/**
 * Result of checking an imported node's name against existing nodes; FAILED when the name is
 * already taken.
 */
public class NameCheckResult extends BaseCheckResult {

    private String name;

    @Override
    public String getType() {
        return "name";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
