package com.fr.dp.jdy;

import java.util.List;

/**
 * A field (widget) of a form: its name, the label shown for it and its widget type. A subform
 * field holds its own fields in items.
 */
public class JdyColumnBean {

    private String name;

    private String label;

    private String type;

    private List<JdyColumnBean> items;

    public JdyColumnBean() {
    }

    public JdyColumnBean(String name, String label, String type) {
        this.name = name;
        this.label = label;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<JdyColumnBean> getItems() {
        return items;
    }

    public void setItems(List<JdyColumnBean> items) {
        this.items = items;
    }
}
