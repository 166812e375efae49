/*
 * Identity used as the map key for each registered aspect call.
 */
package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.tools.DetailIdentity;

/**
 * Description: identity of one call.
 */
public class CallIdentity extends DetailIdentity {

    public CallIdentity(String name,String uuid,String desc) {
        // Reorders arguments: the superclass takes uuid before name.
        super(uuid,name, desc);
    }

    public static CallIdentity create(String name,String uuid,String desc) {
        return new CallIdentity(name,uuid,desc);
    }

}
