/*
 * Identity of an arm item, built on DetailIdentity and printed as ArmItem:name(uuid).
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.tools.DetailIdentity;

public class ArmItemIdentity extends DetailIdentity {

    public ArmItemIdentity(String name, String id, String desc) {
        // Arguments are reordered here because the superclass takes id before name.
        super(id,name, desc);
    }
    public static ArmItemIdentity create(String name,String uuid,String desc){
        return new ArmItemIdentity(name,uuid,desc);
    }

    @Override
    public String toString() {
        return "ArmItem:" + this.name + "(" + this.uuid + ")";
    }
}
