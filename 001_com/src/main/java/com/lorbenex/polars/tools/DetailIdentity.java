/*
 * Adds a name and a description to an Identity's uuid. getId returns that uuid and toString shows
 * name(uuid); for name "a", uuid "1" and desc "x", detailInfo gives a(1)[x].
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.schema.Identity;

public class DetailIdentity extends Identity {

    protected final String name;
    protected final String desc;

    public DetailIdentity(String uuid, String name, String desc) {
        super(uuid);
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return uuid;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return name + "(" + uuid + ")";
    }

    public String detailInfo() {
        return name + "(" + uuid + ")[" + desc + "]";
    }

}
