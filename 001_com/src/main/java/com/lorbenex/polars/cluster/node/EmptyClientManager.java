/*
 * ClientManager whose every method throws UnsupportedOperationException; even
 * getMasterServerClient throws rather than returning an empty Optional, so callers must not reach
 * any of these methods.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.client.Worker2CacheClients;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.core.transaction.client.Worker2MasterTransaction;

import java.util.Optional;

public class EmptyClientManager implements ClientManager {
	@Override
	public Worker2MasterClient getWorker2Master() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Worker2MasterTransaction getTransaction(String tableSpace, long id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Optional<MasterServerClient> getMasterServerClient() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Worker2CacheClients createWorker2CacheClient() {
		throw new UnsupportedOperationException();
	}
}
