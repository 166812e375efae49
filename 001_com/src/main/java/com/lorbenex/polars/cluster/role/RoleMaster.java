/*
 * Master role type that adds no members beyond Role.
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.base.XCloseable;

public interface RoleMaster extends XCloseable, Role {
}
