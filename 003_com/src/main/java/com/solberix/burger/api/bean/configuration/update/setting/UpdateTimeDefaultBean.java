/*
 * Time setting of type 1 with no payload. getValue always returns null, instanceof makes any two
 * instances equal, and the hash comes from the constant type 1, so all instances share one hash
 * and clone simply creates a new instance.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;

public class UpdateTimeDefaultBean implements UpdateTimeBean<Void> {
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Void getValue() {
        return null;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTimeDefaultBean;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.getType());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTimeDefaultBean clone() {
        return new UpdateTimeDefaultBean();
    }
}
