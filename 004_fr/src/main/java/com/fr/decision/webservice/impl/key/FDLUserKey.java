/*
 * Product-type key nested under PlatformUserKey: its parent is that key, and its string joins the
 * parent's key with "fdl" through combineKey.
 */
package com.fr.decision.webservice.impl.key;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;

public class FDLUserKey extends PlatformUserKey {
    public static final FDLUserKey KEY = new FDLUserKey();

    /**
     * Same value that FDLUserProductType.getTypeValue returns.
     */
    public static final int TYPE = 5;

    public FDLUserKey() {
    }

    @Override
    public ExtendPropertyKey getParent() {
        return PlatformUserKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "fdl");
    }
}
