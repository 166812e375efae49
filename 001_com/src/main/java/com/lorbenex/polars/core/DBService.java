/*
 * Narrow view of a PolarsCenter that exposes only Aurora; wrap returns an adapter that reads it
 * from the center's common service manager on each call.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.core.component.PolarsCenter;

public interface DBService {

	static DBService wrap(PolarsCenter dbManager) {
		return new SimpleDBService(dbManager);
	}

	Aurora getAurora();


	class SimpleDBService implements DBService {
		private final PolarsCenter dbManager;

		public SimpleDBService(PolarsCenter dbManager) {
			this.dbManager = dbManager;
		}

		@Override
		public Aurora getAurora() {
			return dbManager.getCommonServiceManager().getAurora();
		}
	}
}
