/*
 * Lists the kinds of save point. Each kind binds the class its data is stored as, a supplier of
 * the adapter singleton that handles it, and a level of TASK or TABLE. Callers resolve a type from
 * a realtime read mode name, then reach its adapter through getAdapter. SOURCE_BINLOG and
 * MYSQL_SOURCE_BINLOG share a class and an adapter, and the read-mode mapping returns only the
 * latter. TARGET_KAFKA is not produced by that mapping at all.
 */
package com.fr.dp.savepoint.application.valueobject;

import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.savepoint.application.adapter.AbstractSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.Db2LsnSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.KafkaSourceOffsetSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.KafkaTargetOffsetSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.MySQLBinlogSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.OracleLogMinerSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.OracleXStreamSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.PostgreSqlLogicalDecodingSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.SAPHanaTriggerV1SavePointAdapter;
import com.fr.dp.savepoint.application.adapter.SqlServerLsnSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.Db2LsnSavePoint;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.savepoint.domain.dataobject.KafkaSourceSavePoint;
import com.fr.dp.savepoint.domain.dataobject.MySQLBinlogSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleLogMinerSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleXStreamSavePoint;
import com.fr.dp.savepoint.domain.dataobject.PostgreSqlLogicalDecodingSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SAPHanaTriggerV1SavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.dataobject.SqlServerLsnSavePoint;

import java.util.function.Supplier;

public enum SavePointType {

    SOURCE_BINLOG(MySQLBinlogSavePoint.class, MySQLBinlogSavePointAdapter::getInstance, Level.TASK),
    MYSQL_SOURCE_BINLOG(MySQLBinlogSavePoint.class, MySQLBinlogSavePointAdapter::getInstance, Level.TASK),
    SOURCE_LOGMINER(OracleLogMinerSavePoint.class, OracleLogMinerSavePointAdapter::getInstance, Level.TASK),
    SOURCE_XSTREAM(OracleXStreamSavePoint.class, OracleXStreamSavePointAdapter::getInstance, Level.TASK),
    SQLSERVER_SOURCE_CDC(SqlServerLsnSavePoint.class, SqlServerLsnSavePointAdapter::getInstance, Level.TABLE),
    POSTGRESQL_LOGICAL_DECODING(PostgreSqlLogicalDecodingSavePoint.class, PostgreSqlLogicalDecodingSavePointAdapter::getInstance, Level.TASK),
    TARGET_KAFKA(KafkaOffsetSavePoint.class, KafkaTargetOffsetSavePointAdapter::getInstance, Level.TABLE),
    SOURCE_KAFKA(KafkaSourceSavePoint.class, KafkaSourceOffsetSavePointAdapter::getInstance, Level.TABLE),
    DB2_SOURCE_CDC(Db2LsnSavePoint.class, Db2LsnSavePointAdapter::getInstance, Level.TABLE),
    SAP_HANA_TRIGGER_V1(SAPHanaTriggerV1SavePoint.class, SAPHanaTriggerV1SavePointAdapter::getInstance, Level.TABLE),
    ;

    /**
     * The class used when converting stored data back into this kind of save point.
     */
    private final Class<? extends SavePoint> valueClass;

    /**
     * Because these are method references, each adapter's getInstance runs only when getAdapter is
     * called, not while the enum constants are initialized.
     */
    private final Supplier<AbstractSavePointAdapter> adapterSupplier;

    /**
     * TABLE kinds, such as SQLSERVER_SOURCE_CDC, are looked up by task and table id, as the SQL
     * Server adapter does. TASK kinds are marked as one per task.
     */
    private final Level level;

    SavePointType(Class<? extends SavePoint> valueClass, Supplier<AbstractSavePointAdapter> adapter, Level level) {
        this.valueClass = valueClass;
        this.adapterSupplier = adapter;
        this.level = level;
    }

    public Class<? extends SavePoint> getValueClass() {
        return valueClass;
    }

    /**
     * Each call goes through the supplier, which returns that adapter's singleton.
     */
    public AbstractSavePointAdapter getAdapter() {
        return this.adapterSupplier.get();
    }

    public Level getLevel() {
        return level;
    }


    /**
     * A null mode makes the switch throw NullPointerException. A mode without a case here throws
     * IllegalArgumentException. For example, WAL2JSON gives POSTGRESQL_LOGICAL_DECODING and BINLOG
     * gives MYSQL_SOURCE_BINLOG.
     */
    private static SavePointType valueOfRealtimeReadMode(RealtimeReadMode readMode) {
        switch (readMode) {
            case XSTREAM:
                return SOURCE_XSTREAM;
            case LOGMINER:
                return SOURCE_LOGMINER;
            case BINLOG:
                return MYSQL_SOURCE_BINLOG;
            case SQLSERVER_CDC:
                return SQLSERVER_SOURCE_CDC;
            case KAFKA_TOPIC:
                return SOURCE_KAFKA;
            case WAL2JSON:
                return POSTGRESQL_LOGICAL_DECODING;
            case DB2_CDC:
                return DB2_SOURCE_CDC;
            case HANA_TRIGGER_V1:
                return SAP_HANA_TRIGGER_V1;
            default:
                throw new IllegalArgumentException("read mode：" + readMode + " is not has save point type");
        }
    }


    /**
     * The name is first resolved by RealtimeReadMode.getReadMode, then mapped as above. A name
     * whose mode has no case here ends in IllegalArgumentException.
     */
    public static SavePointType valueOfRealtimeReadModeName(String readModeName) {
        return valueOfRealtimeReadMode(RealtimeReadMode.getReadMode(readModeName));
    }

    public enum Level {
        TASK,
        TABLE,
        ;
    }
}
