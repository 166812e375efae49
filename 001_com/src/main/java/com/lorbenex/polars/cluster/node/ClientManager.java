package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.client.Worker2CacheClients;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.core.transaction.client.Worker2MasterTransaction;

import java.util.Optional;

/**
 * Gives a node its clients toward the master and the cache; an implementation may refuse every
 * call, as EmptyClientManager does.
 */
public interface ClientManager {
	/**
	 * 获取 Worker 访问 Master 的客户端
	 *
	 * @return Worker 访问 Master 的客户端
	 */
	Worker2MasterClient getWorker2Master();

	/**
	 * 获取 Worker 和 Master 传输的事务
	 *
	 * @return Worker 和 Master 传输的事务
	 */
	Worker2MasterTransaction getTransaction(String dbName, long taskId);

	/**
	 * Get MasterServerClient
	 *
	 * @return Optional
	 */
	Optional<MasterServerClient> getMasterServerClient();

	/**
	 * 创建 Worker 和 Cache 通信的客户端
	 *
	 * @return Worker 和 Cache 通信的客户端
	 */
	Worker2CacheClients createWorker2CacheClient();
}
