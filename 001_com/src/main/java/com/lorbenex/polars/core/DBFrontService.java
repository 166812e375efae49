/*
 * Registry that routes each Statement subclass to the StatementExecuteModule that runs it.
 * Register and unregister are synchronized so their check-then-act steps don't interleave, while
 * get reads the concurrent map without locking. Duplicate registrations and removals of unknown
 * classes are only logged.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.model.Statement;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBFrontService {


    private static final Logger LOGGER = LoggerFactory.getLogger(DBFrontService.class);


    /**
     * Map< StatementType   ,  StatementExecuteModule >
     */
    private Map<Class<? extends Statement>, StatementExecuteModule> front;

    public DBFrontService() {
        this.front = new ConcurrentHashMap<>();
    }

    /**
     * The first module registered for a class wins; a second registration is logged and ignored.
     */
    public synchronized void register(Class<? extends Statement> statementClazz, StatementExecuteModule service) {
        if (!front.containsKey(statementClazz)) {
            front.put(statementClazz, service);
        } else {
            LOGGER.error("class:{} exists", statementClazz.getName());
        }
    }

    /**
     * Exact class lookup: a subclass of a registered statement type finds nothing.
     */
    public Optional<StatementExecuteModule> get(Class<? extends Statement> statement) {
        return Optional.ofNullable(front.get(statement));
    }

    /**
     * Removal is keyed on the class alone; the passed service is not compared with the stored one.
     */
    public synchronized void unregister(Class<? extends Statement> statementClazz, StatementExecuteModule service) {
        if (front.containsKey(statementClazz)) {
            front.remove(statementClazz);
        } else {
            LOGGER.error("class:{} not exist", statementClazz.getName());
        }
    }
}
