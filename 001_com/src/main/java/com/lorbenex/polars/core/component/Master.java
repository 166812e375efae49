/*
 * Master role object that passes its own RoleInfo to BaseRole and implements RoleMaster; its
 * start0 is empty, so starting it launches nothing extra.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleMaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Master extends BaseRole implements RoleMaster {

    private static final Logger LOGGER = LoggerFactory.getLogger(Master.class);

    public Master(RoleInfo self) {
        super(self);
    }

    @Override
    protected void start0() {
    }

}
