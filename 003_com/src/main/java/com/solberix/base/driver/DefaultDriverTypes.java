/*
 * Lists the built-in driver types, each bound to a fixed camel-case name that getName returns.
 */
package com.solberix.base.driver;

public enum DefaultDriverTypes implements DriverType {
    SQL("sql"),
    SERVER("server"),
    CIRCLE("circle"),
    JOIN("join"),
    ANALYSIS("analysis"),
    CONF_ANALYSIS("confAnalysis"),
    DATABASE("database"),
    EXCEL("excel"),
    JDY("jdy"),
    MEMORY("memory"),
    OLD_ETL("oldETL"),
    DATA_MINING("dataMining"),
    RELATION("relation"),
    EXTERNAL("external"),
    CACHE("cache"),
    DIRECT_TO_SPIDER("directToSpider");

    private final String name;

    DefaultDriverTypes(String name) {
        this.name = name;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public String toString() {
        // Renders a small JSON object from the stored name rather than the constant name. For
        // example, CONF_ANALYSIS prints as {"name":"confAnalysis"}, while name() still gives
        // CONF_ANALYSIS.
        return "{" +
                "\"name\":\"" + name + '"' +
                '}';
    }
}
