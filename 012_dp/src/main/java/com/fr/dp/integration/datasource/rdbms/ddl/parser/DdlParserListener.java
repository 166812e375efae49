package com.fr.dp.integration.datasource.rdbms.ddl.parser;

import com.fr.dp.integration.datasource.rdbms.TableId;

/**
 * Receives the schema changes a DDL parser recognises, one event per changed object.
 */
public interface DdlParserListener {

    void handle(Event event);

    enum EventType {
        ALTER_TABLE,
        DROP_TABLE,
        DROP_DATABASE
    }

    /**
     * A recognised change and the statement it came from.
     */
    abstract class Event {

        private final EventType type;
        private final String statement;

        protected Event(EventType type, String statement) {
            this.type = type;
            this.statement = statement;
        }

        public EventType type() {
            return type;
        }

        public String statement() {
            return statement;
        }

        /**
         * Name of the database (catalog, or schema where there is no catalog) the change belongs to.
         */
        public abstract String databaseName();
    }

    abstract class TableEvent extends Event {

        private final TableId tableId;

        protected TableEvent(EventType type, TableId tableId, String statement) {
            super(type, statement);
            this.tableId = tableId;
        }

        public TableId tableId() {
            return tableId;
        }

        @Override
        public String databaseName() {
            return tableId.catalog() != null ? tableId.catalog() : tableId.schema();
        }

        @Override
        public String toString() {
            return type() + " " + tableId + " => " + statement();
        }
    }

    /**
     * A table whose columns changed, or that was renamed: then previousTableId is its old id.
     */
    class TableAlteredEvent extends TableEvent {

        private final TableId previousTableId;

        public TableAlteredEvent(TableId tableId, TableId previousTableId, String statement) {
            super(EventType.ALTER_TABLE, tableId, statement);
            this.previousTableId = previousTableId;
        }

        public TableId previousTableId() {
            return previousTableId;
        }
    }

    class TableDroppedEvent extends TableEvent {

        public TableDroppedEvent(TableId tableId, String statement) {
            super(EventType.DROP_TABLE, tableId, statement);
        }
    }

    class DatabaseDroppedEvent extends Event {

        private final String databaseName;

        public DatabaseDroppedEvent(String databaseName, String statement) {
            super(EventType.DROP_DATABASE, statement);
            this.databaseName = databaseName;
        }

        @Override
        public String databaseName() {
            return databaseName;
        }
    }
}
