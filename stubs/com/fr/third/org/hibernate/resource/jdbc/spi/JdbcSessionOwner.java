/*
 * Stand-in for com.fr.third.org.hibernate.resource.jdbc.spi.JdbcSessionOwner, hibernate-core 5.1.17 as
 * relocated in the fr-third bundle. It replaces the bundle's interface (project sources come first)
 * because the code calls setJdbcBatchSize on a session, which no Hibernate 5.0-5.3 release has. The
 * interface's methods are kept; setJdbcBatchSize is a default method, so the bundle's sessions need no
 * change. Hibernate 5.1 keeps the JDBC batch size only in the session factory's BatchBuilder service, so
 * the size is set there and applies to the statements of every session of that factory from then on.
 */
package com.fr.third.org.hibernate.resource.jdbc.spi;

import com.fr.third.org.hibernate.engine.jdbc.batch.internal.BatchBuilderImpl;
import com.fr.third.org.hibernate.engine.jdbc.batch.spi.BatchBuilder;
import com.fr.third.org.hibernate.engine.jdbc.connections.spi.JdbcConnectionAccess;
import com.fr.third.org.hibernate.resource.transaction.TransactionCoordinatorBuilder;

public interface JdbcSessionOwner {

    TransactionCoordinatorBuilder getTransactionCoordinatorBuilder();

    JdbcSessionContext getJdbcSessionContext();

    JdbcConnectionAccess getJdbcConnectionAccess();

    void afterTransactionBegin();

    void beforeTransactionCompletion();

    void afterTransactionCompletion(boolean successful, boolean delayed);

    void flushBeforeTransactionCompletion();

    /**
     * Sets the number of statements sent to the database in one JDBC batch; 1 or less turns batching off.
     */
    default void setJdbcBatchSize(Integer jdbcBatchSize) {
        BatchBuilder batchBuilder = getJdbcSessionContext().getServiceRegistry().getService(BatchBuilder.class);
        if (batchBuilder instanceof BatchBuilderImpl) {
            ((BatchBuilderImpl) batchBuilder).setJdbcBatchSize(jdbcBatchSize == null ? 1 : jdbcBatchSize);
        }
    }
}
