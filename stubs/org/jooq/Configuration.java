/*
 * Stand-in for org.jooq.Configuration of jOOQ 3.13.6. It replaces the jar's interface (project sources come
 * first) to add sqlCreator(), through which the code's own functions (org.jooq.impl.Acos, Asin, NumberToDate)
 * ask for dialect-specific SQL. The jar's methods are kept as they are; sqlCreator() is a default method, so
 * the jar's implementations (DefaultConfiguration) need no change: they answer a creator that renders nothing
 * of its own. org.jooq.impl.CustomConfiguration carries a given creator.
 */
package org.jooq;

import java.io.Serializable;

public interface Configuration extends Serializable {

    DSLContext dsl();
    java.util.Map<Object, Object> data();
    Object data(Object key);
    Object data(Object key, Object value);
    java.time.Clock clock();
    ConnectionProvider connectionProvider();
    ConnectionProvider interpreterConnectionProvider();
    ConnectionProvider systemConnectionProvider();
    MetaProvider metaProvider();
    VersionProvider versionProvider();
    ExecutorProvider executorProvider();
    TransactionProvider transactionProvider();
    TransactionListenerProvider[] transactionListenerProviders();
    DiagnosticsListenerProvider[] diagnosticsListenerProviders();
    UnwrapperProvider unwrapperProvider();
    RecordMapperProvider recordMapperProvider();
    RecordUnmapperProvider recordUnmapperProvider();
    RecordListenerProvider[] recordListenerProviders();
    ExecuteListenerProvider[] executeListenerProviders();
    MigrationListenerProvider[] migrationListenerProviders();
    VisitListenerProvider[] visitListenerProviders();
    ConverterProvider converterProvider();
    SchemaMapping schemaMapping();
    SQLDialect dialect();
    SQLDialect family();
    org.jooq.conf.Settings settings();
    Configuration set(java.time.Clock value);
    Configuration set(ConnectionProvider value);
    Configuration set(MetaProvider value);
    Configuration set(VersionProvider value);
    Configuration set(ExecutorProvider value);
    Configuration set(java.util.concurrent.Executor value);
    Configuration set(java.sql.Connection value);
    Configuration set(javax.sql.DataSource value);
    Configuration set(TransactionProvider value);
    Configuration set(RecordMapper<?, ?> value);
    Configuration set(RecordMapperProvider value);
    Configuration set(RecordUnmapper<?, ?> value);
    Configuration set(RecordUnmapperProvider value);
    Configuration set(RecordListener... value);
    Configuration set(RecordListenerProvider... value);
    Configuration set(ExecuteListener... value);
    Configuration set(ExecuteListenerProvider... value);
    Configuration set(MigrationListener... value);
    Configuration set(MigrationListenerProvider... value);
    Configuration set(VisitListener... value);
    Configuration set(VisitListenerProvider... value);
    Configuration set(TransactionListener... value);
    Configuration set(TransactionListenerProvider... value);
    Configuration set(DiagnosticsListener... value);
    Configuration set(DiagnosticsListenerProvider... value);
    Configuration set(Unwrapper value);
    Configuration set(UnwrapperProvider value);
    Configuration set(ConverterProvider value);
    Configuration set(SQLDialect value);
    Configuration set(org.jooq.conf.Settings value);
    Configuration derive();
    Configuration derive(java.time.Clock value);
    Configuration derive(java.sql.Connection value);
    Configuration derive(javax.sql.DataSource value);
    Configuration derive(ConnectionProvider value);
    Configuration derive(MetaProvider value);
    Configuration derive(VersionProvider value);
    Configuration derive(java.util.concurrent.Executor value);
    Configuration derive(ExecutorProvider value);
    Configuration derive(TransactionProvider value);
    Configuration derive(RecordMapper<?, ?> value);
    Configuration derive(RecordMapperProvider value);
    Configuration derive(RecordUnmapper<?, ?> value);
    Configuration derive(RecordUnmapperProvider value);
    Configuration derive(RecordListener... value);
    Configuration derive(RecordListenerProvider... value);
    Configuration derive(ExecuteListener... value);
    Configuration derive(ExecuteListenerProvider... value);
    Configuration derive(MigrationListener... value);
    Configuration derive(MigrationListenerProvider... value);
    Configuration derive(VisitListener... value);
    Configuration derive(VisitListenerProvider... value);
    Configuration derive(TransactionListener... value);
    Configuration derive(TransactionListenerProvider... value);
    Configuration derive(DiagnosticsListener... value);
    Configuration derive(DiagnosticsListenerProvider... value);
    Configuration derive(Unwrapper value);
    Configuration derive(UnwrapperProvider value);
    Configuration derive(ConverterProvider value);
    Configuration derive(SQLDialect value);
    Configuration derive(org.jooq.conf.Settings value);

    /**
     * The creator of dialect-specific SQL for this configuration.
     */
    default DefaultSqlCreator sqlCreator() {
        // A new creator is built on each call from the dialect current at that moment, so no
        // instance is shared between calls, and a later change of dialect shows up on the next
        // call. CustomConfiguration overrides this to return the one creator it was given.
        return new DefaultSqlCreator(dialect());
    }
}
