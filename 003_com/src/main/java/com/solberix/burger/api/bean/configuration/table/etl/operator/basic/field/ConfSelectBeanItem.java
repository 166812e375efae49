/*
 * Records a field name, a used flag and an alias; equals, hashCode and clone each cover those
 * three.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.field;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A field of a field-setting step: kept or not, and the name it is kept under.
 */
public class ConfSelectBeanItem implements Bean {
    private String name;
    /**
     * False by default, so a freshly built item counts as not used until setUsed(true) is called.
     */
    private boolean used;
    /**
     * Null until set; nothing here fills it in from name.
     */
    private String alias;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfSelectBeanItem)) {
            return false;
        }
        ConfSelectBeanItem that = (ConfSelectBeanItem) o;
        // Compares name, then used, then alias, stopping at the first difference.
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(used, that.used)
                && AssistUtils.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, used, alias);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConfSelectBeanItem clone() {
        // A manual copy without super.clone; the strings are shared and the flag is copied.
        ConfSelectBeanItem clone = new ConfSelectBeanItem();
        clone.name = name;
        clone.used = used;
        clone.alias = alias;
        return clone;
    }
}
