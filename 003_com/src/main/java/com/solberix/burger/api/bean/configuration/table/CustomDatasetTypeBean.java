/*
 * Describes one custom dataset type: an internal name, a display name, an int type code and two
 * icon strings. It has only the implicit no-argument constructor, so every field starts null or 0
 * until set. equals, hashCode and clone each cover all five fields.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class CustomDatasetTypeBean implements Bean {
    private String name;
    private String displayName;
    private int type;
    private String directIcon;
    private String spiderIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDirectIcon() {
        return directIcon;
    }

    public void setDirectIcon(String directIcon) {
        this.directIcon = directIcon;
    }

    public String getSpiderIcon() {
        return spiderIcon;
    }

    public void setSpiderIcon(String spiderIcon) {
        this.spiderIcon = spiderIcon;
    }

    @Override
    public boolean equals(Object o) {
        // All five fields must match, both icon strings included, so two entries that differ only
        // in an icon are not equal.
        return (o instanceof CustomDatasetTypeBean)
                && AssistUtils.equals(this.name, ((CustomDatasetTypeBean) o).name)
                && AssistUtils.equals(this.displayName, ((CustomDatasetTypeBean) o).displayName)
                && AssistUtils.equals(this.type, ((CustomDatasetTypeBean) o).type)
                && AssistUtils.equals(this.directIcon, ((CustomDatasetTypeBean) o).directIcon)
                && AssistUtils.equals(this.spiderIcon, ((CustomDatasetTypeBean) o).spiderIcon);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields that equals compares, so equal beans hash alike; any new field
        // must be added here, in equals and in clone.
        return AssistUtils.hashCode(name, displayName, type, directIcon, spiderIcon);
    }

    @Override
    public CustomDatasetTypeBean clone() {
        // Each field is copied through its setter; the clone shares the String values, which
        // cannot change because Strings are immutable.
        CustomDatasetTypeBean clone = new CustomDatasetTypeBean();
        clone.setName(name);
        clone.setDisplayName(displayName);
        clone.setType(type);
        clone.setDirectIcon(directIcon);
        clone.setSpiderIcon(spiderIcon);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
