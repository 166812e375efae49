package com.fr.cbb.cluster.collections.api;

import com.fr.third.redis.clients.jedis.Transaction;

import java.util.List;
import java.util.function.Consumer;

/**
 * Runs Redis commands as one MULTI/EXEC transaction. Only available when the Redis config
 * supports transactions, i.e. all keys are routed to the node owning the "{TX}" tag.
 */
public interface TransactionManager {

    /**
     * Queues the commands given to the consumer and executes them atomically.
     *
     * @return the replies of the queued commands, in order
     */
    List<Object> execute(Consumer<Transaction> commands);

    /**
     * Like {@link #execute(Consumer)}, but WATCHes the given keys first; when one of them changes
     * before EXEC the transaction is discarded and null is returned.
     */
    List<Object> execute(Consumer<Transaction> commands, byte[]... watchKeys);
}
