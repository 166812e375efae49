/*
 * Holds a database type's name, its alternative names and its definition template, with no logic
 * beyond access and printing.
 */
package com.fr.dp.datasource.dialect.column;

import java.util.List;

public class DBDataType {
    private final String name;
    private final List<String> aliases;
    private final String definitionTemplate;

    /**
     * Instances are created only through of. The alias list is stored as given, not copied.
     */
    private DBDataType(String name, List<String> aliases, String definitionTemplate) {
        this.name = name;
        this.aliases = aliases;
        this.definitionTemplate = definitionTemplate;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getDefinitionTemplate() {
        return definitionTemplate;
    }

    /**
     * Static factory; no argument is checked or defaulted.
     */
    public static DBDataType of(String name, List<String> aliases, String definitionTemplate) {
        return new DBDataType(name, aliases, definitionTemplate);
    }

    /**
     * Prints all three fields, with the name and template in single quotes.
     */
    @Override
    public String toString() {
        return "DBDataType{" +
                "name='" + name + '\'' +
                ", aliases=" + aliases +
                ", definitionTemplate='" + definitionTemplate + '\'' +
                '}';
    }
}
