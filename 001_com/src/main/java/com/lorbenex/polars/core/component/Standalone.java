/*
 * Role object for standalone mode: it passes its RoleInfo to BaseRole, implements only Role rather
 * than RoleMaster or RoleWorker, and its start0 is empty.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.cluster.role.Role;
import com.lorbenex.polars.cluster.role.RoleInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Standalone extends BaseRole implements Role {

    private static final Logger LOGGER = LoggerFactory.getLogger(Standalone.class);

    public Standalone(RoleInfo self) {
        super(self);
    }

    @Override
    protected void start0() {

    }

}
