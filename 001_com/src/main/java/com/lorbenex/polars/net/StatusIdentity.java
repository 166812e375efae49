/*
 * Identity subtype for a tracked status entry, created from a given id or from a freshly generated
 * UUID string.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.schema.Identity;
import com.lorbenex.polars.utils.UUID;

public class StatusIdentity extends Identity {


    private StatusIdentity(String uuid) {
        super(uuid);
    }


    public static StatusIdentity createRandom(){
        final String uuid = UUID.randomUUID();
        return new StatusIdentity(uuid);
    }

    public static StatusIdentity create(String id){
        return new StatusIdentity(id);
    }


    /**
     * Prefixes the Identity string so logs distinguish status identities.
     */
    @Override
    public String toString() {
        return "StatusIdentity{} "
                + super.toString();
    }
}
