/*
 * Master-side database node: a private constructor behind create, and a start hook that starts the
 * manager service and registers it with the inherited closer.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.core.db.client.DBManagerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBMaster extends DBNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(DBMaster.class);

	private DBMaster(DBManagerService manager) {
		super(manager);
	}

	public static DBMaster create(DBManagerService manager) {
		return new DBMaster(manager);
	}

	@Override
	protected void start0() {
		this.manager.start();
		closer.register(this.manager);
	}
}
