package com.solberix.common.api.cell.user.authority;

import com.solberix.common.api.cell.user.authority.structure.PointNode;

/**
 * A user with the authority the user holds on configuration items.
 */
public interface UserAuthority {

    String getUserId();

    String getUserName();

    /**
     * Whether the user may change the item.
     */
    boolean isManageablePoint(PointNode pointNode);
}
