/*
 * Stores and reads MySQL binlog save points for pipeline tasks as one shared instance, and checks
 * whether a stored point has fallen behind the server's earliest available binlog. Reads first use
 * the MYSQL_SOURCE_BINLOG type and fall back to the SOURCE_BINLOG type. updatePoint turns a raw
 * offset map into a save point, and updateSavePoint merges it into the stored record inside the
 * caller's DAOContext. That merge needs a record to already exist for the task.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.MySQLBinlogSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * MySQL Binlog断点存储
 * </p>
 */
public class MySQLBinlogSavePointAdapter extends AbstractSavePointAdapter {
    /**
     * Created when the class is initialized; the private constructor keeps it the only instance.
     */
    static final MySQLBinlogSavePointAdapter INSTANCE = new MySQLBinlogSavePointAdapter();

    private MySQLBinlogSavePointAdapter() {
    }

    public static MySQLBinlogSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.MYSQL_SOURCE_BINLOG;
    }

    /**
     * Writes outside any caller transaction, through the service overload that takes no table
     * name.
     */
    public void save(String pipelineTaskId, MySQLBinlogSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, getSavePointType(), savePoint);
    }

    /**
     * Passes null where the table-scoped overloads take a table name, so the point is stored for
     * the whole task within the given DAOContext.
     */
    public void save(String pipelineTaskId, MySQLBinlogSavePoint savePoint, DAOContext daoContext) {
        pipelineSavePointService.save(pipelineTaskId, null, getSavePointType(), savePoint, daoContext);
    }

    public Optional<MySQLBinlogSavePoint> getByTaskId(String taskId) {
        SavePointInfo<MySQLBinlogSavePoint> savePointInfo = getByTaskIdAndType(taskId, getSavePointType());
        // Falls back to the SOURCE_BINLOG type when nothing is stored under this adapter's own
        // type.
        return savePointInfo.isEmpty() ? getCompatibleByTaskId(taskId) : Optional.of(savePointInfo.getSavePoint());
    }

    public Optional<MySQLBinlogSavePoint> getByTaskId(String taskId, DAOContext daoContext) {
        SavePointInfo<MySQLBinlogSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(), MySQLBinlogSavePoint.class,
                daoContext);
        // Same lookup inside the given DAOContext, but the SOURCE_BINLOG fallback is read without
        // that context.
        return savePointInfo.isEmpty() ? getCompatibleByTaskId(taskId) : Optional.of(savePointInfo.getSavePoint());
    }

    public void updateSavePoint(String taskId, MySQLBinlogSavePoint newSavePoint, DAOContext daoContext) {
        // Needs a stored point (native or fallback type) for the task; Optional.get throws
        // NoSuchElementException if none exists.
        MySQLBinlogSavePoint mySQLBinlogSavePointInDB = getByTaskId(taskId, daoContext).get();
        // Only file and position are replaced, so any other fields of the stored point are kept;
        // the save then writes under MYSQL_SOURCE_BINLOG even if the read came from the fallback
        // type.
        mySQLBinlogSavePointInDB.setFile(newSavePoint.getFile());
        mySQLBinlogSavePointInDB.setPosition(newSavePoint.getPosition());
        save(taskId, mySQLBinlogSavePointInDB, daoContext);
    }

    public Optional<MySQLBinlogSavePoint> getCompatibleByTaskId(String taskId) {
        SavePointInfo<MySQLBinlogSavePoint> savePointInfo = getByTaskIdAndType(taskId, SavePointType.SOURCE_BINLOG);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePoint());
    }

    private SavePointInfo<MySQLBinlogSavePoint> getByTaskIdAndType(String taskId, SavePointType savePointType) {
        return pipelineSavePointService.getByTaskIdAndType(taskId, savePointType, MySQLBinlogSavePoint.class);
    }

    @Override
    public String checkPoint(String pipelineTaskId, @NotNull Object earliestPoint) {
        // The earliest point is a binlog file name passed as an Object, so a non-String argument
        // fails this cast.
        String earliestPointStr = (String) earliestPoint;
        Optional<MySQLBinlogSavePoint> byTaskId = getByTaskId(pipelineTaskId);
        if (byTaskId.isPresent()) {
            MySQLBinlogSavePoint mySQLBinlogSavePoint = byTaskId.get();
            String savePointFile = mySQLBinlogSavePoint.getFile();
            // Only the numeric suffix after the last dot is compared and the position is ignored:
            // "mysql-bin.000012" against "mysql-bin.000015" gives 12 < 15, so the point counts as
            // expired. A non-numeric suffix throws NumberFormatException.
            String[] savePointFileNameSplit = savePointFile.split("\\.");
            String[] earliestFileNameSplit = earliestPointStr.split("\\.");
            String savePointFileNum = savePointFileNameSplit[savePointFileNameSplit.length - 1];
            String earliestFileNum = earliestFileNameSplit[earliestFileNameSplit.length - 1];

            if (Integer.parseInt(savePointFileNum) < Integer.parseInt(earliestFileNum)) {
                return I18nUtil.getLocText("Dec-Fdl_Pipeline_Mysql_Binlog_Offset_Expired",
                        new String[]{savePointFile, (String) earliestPoint});
            }
        }
        // An empty string means either no save point is stored or it is still within the available
        // binlogs.
        return "";
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {

        String binlogFileName = (String) savePoint.get("mysqlFileName");
        // Casting to Number accepts an Integer or a Long. A missing position defaults to 0.
        Long binlogPosition = ((Number) savePoint.getOrDefault("mysqlPosition", 0L)).longValue();
        // With a null or empty file name nothing is written and null is returned.
        if (StringUtils.isNotEmpty(binlogFileName)) {
            MySQLBinlogSavePoint mySQLBinlogSavePoint = new MySQLBinlogSavePoint(binlogFileName, binlogPosition);
            updateSavePoint(taskId, mySQLBinlogSavePoint, daoContext);
            return mySQLBinlogSavePoint;
        }
        return null;
    }
}
