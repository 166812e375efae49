/*
 * Describes a table by a name, a transferName and an int type, with equality, hashing and cloning
 * over exactly those three fields. The three-argument constructor sets all of them at once, while
 * the no-argument one leaves both names null and type 0.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableSimpleInfo implements Bean {
    private String name;
    private String transferName;
    private int type;

    public TableSimpleInfo() {
    }

    public TableSimpleInfo(String name, String transferName, int type) {
        this.name = name;
        this.transferName = transferName;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransferName() {
        return this.transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // The int type is boxed to pass through AssistUtils.equals, and && stops at the first
        // field that differs.
        return obj instanceof TableSimpleInfo && AssistUtils.equals(this.type, ((TableSimpleInfo) obj).type) && AssistUtils.equals(this.name, ((TableSimpleInfo) obj).name) && AssistUtils.equals(this.transferName, ((TableSimpleInfo) obj).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.transferName, this.type});
    }

    @Override
    public TableSimpleInfo clone() {
        // Both strings are immutable and type is a primitive, so copying them as they are gives a
        // clone that changes to the original cannot reach.
        TableSimpleInfo bean = new TableSimpleInfo();
        bean.setName(this.name);
        bean.setTransferName(this.transferName);
        bean.setType(this.type);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
