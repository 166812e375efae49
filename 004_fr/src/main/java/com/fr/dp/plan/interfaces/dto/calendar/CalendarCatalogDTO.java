package com.fr.dp.plan.interfaces.dto.calendar;

/**
 * Id and name of a calendar node in the calendar catalog.
 */
public class CalendarCatalogDTO {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
