/*
 * Builds the runtime configuration for a real-time sync pipeline and reports where its incremental
 * reading currently stands. getPipelineConfig loads the whole task entity while holding a lock
 * keyed by the pipeline id. It turns the entity into an execution Configuration using the MQ
 * settings and the catalog node name. Before returning, it clears dirty data for every table
 * listed under "fullSync". getCurrentSavePoint reads the stored MySQL binlog or Oracle LogMiner
 * save point and pairs a readable position string with the converted timestamp.
 */
package com.fr.dp.develop.ri.builder;

import com.fr.collections.api.FineLock;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.job.schedule.PipelineConfigFactory;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.MySQLBinlogSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.OracleLogMinerSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.MySQLBinlogSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleLogMinerSavePoint;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

/**
 * 实时同步 Pipeline配置工厂的实现类
 */
public class PipelineConfigFactoryImpl implements PipelineConfigFactory {

    /**
     * The four services are resolved once, when the class is initialized, and every instance
     * shares them.
     */
    private static final PipelineTaskWholeDAO taskWholeDAO = DPServiceFactory.getService(PipelineTaskWholeDAO.class);

    private static final PipelineCatalogNodeService nodeService = DPServiceFactory.getService(PipelineCatalogNodeService.class);

    private static final PipelineMQConfigService mqConfigService = DPServiceFactory.getService(PipelineMQConfigService.class);

    private static final PipelineDirtyDataService dirtyDataService = DPServiceFactory.getService(PipelineDirtyDataService.class);

    /**
     * 获取pipeline配置
     */
    @Override
    public Configuration getPipelineConfig(String pipelineId) {
        // The lock is obtained by pipeline id, so callers that receive the same lock run the load,
        // config build and dirty-data cleanup one at a time.
        FineLock lock = DPLockService.SERVICE.getLock(pipelineId);
        lock.lock();
        try {
            Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = taskWholeDAO.findById(pipelineId);
            // A missing or deleted task ends in a FineDPException with TASK_NOT_EXISTS_OR_DELETED;
            // the finally block still releases the lock.
            if (!taskWholeEntityOptional.isPresent()) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED
                        , "get pipeline config failed, pipelineId: " + pipelineId);
            }
            PipelineTaskWholeEntity taskWholeEntity = taskWholeEntityOptional.get();
            Configuration executeConf = PipelineConfCreator.createExecuteConf(taskWholeEntity
                    , mqConfigService.getMQEntity()
                    , nodeService.getNameById(pipelineId));

            //清理脏数据
            List<Configuration> fullSync = executeConf.getListConfiguration("fullSync");
            // Each full-sync table entry has its dirty data removed by its sourceTableId, each
            // with a fresh Communication; an empty "fullSync" list removes nothing.
            for (Configuration configuration : fullSync) {
                String sourceTableId = configuration.getString("sourceTableId");
                dirtyDataService.removeDirtyData(pipelineId, sourceTableId, new Communication());
            }
            return executeConf;
        } finally {
            // Unlocking in finally keeps a failure in the DAO, the config creator or the
            // dirty-data service from leaving the pipeline locked.
            lock.unlock();
        }

    }

    /**
     * 获取源表增量同步标记位(MYSQL为对应binlog位点转换的时间戳，ORACLE为SCN转换的，取值)
     */
    @Override
    public Pair<String, String> getCurrentSavePoint(String pipelineId, String datasourceType) {
        // Any failure is logged and turns into a null return; callers must handle null. This
        // includes a missing task or save point, where Optional.get throws, and a failed
        // conversion.
        try {
            PipelineTaskWholeEntity taskWholeEntity = taskWholeDAO.findById(pipelineId).get();
            String connectionName = taskWholeEntity.getConfigEntity().getSourceConfig().getConnectionName();
            // The type is matched case-sensitively against lowercase names; a null type throws
            // inside the try and also yields null.
            switch (datasourceType) {
                case "mysql":
                    MySQLBinlogSavePoint mySQLBinlogSavePoint = MySQLBinlogSavePointAdapter.getInstance().getByTaskId(pipelineId).get();
                    Long position = mySQLBinlogSavePoint.getPosition();
                    String file = mySQLBinlogSavePoint.getFile();
                    // For file "mysql-bin.000003" and position 154 the left value is
                    // "BinlogFileName-mysql-bin.000003,Position-154"; the converted value is taken
                    // as epoch milliseconds and formatted by Timestamp.toString.
                    return Pair.of(String.format("BinlogFileName-%s,Position-%s", file, position),
                            new Timestamp(MysqlBinlogUtils.convertPointToTimestamp(file, position, connectionName)).toString());
                case "oracle":
                    OracleLogMinerSavePoint logMinerSavePoint = OracleLogMinerSavePointAdapter.getInstance().getByTaskId(pipelineId).get();
                    String scn = logMinerSavePoint.getScn();

                    // For SCN "1234567" the left value is "Scn-1234567", paired with the SCN's
                    // converted time in Timestamp.toString form.
                    return Pair.of(String.format("Scn-%s", scn),
                            new Timestamp(LogMinerUtils.convertScnToTimestamp(scn, connectionName)).toString());
                // Unsupported types are not logged and fall through to the null return.
                default:
                    break;
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

}
