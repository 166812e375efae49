/*
 * Writer plugin bases: the job stage splits the work into per-thread configurations, and the task
 * stage writes records taken from a receiver. Before writing, the task's init stores its slice
 * configuration and may compare the source table's live columns with the column list saved in that
 * configuration. It does so only for a single-table read into a target that supports DDL writes
 * and has DDL notification turned on. Added, altered or dropped columns are logged as one warning
 * step log, and a notification goes out for the owning work, found through the bind maps.
 */
package com.fr.dp.integration.common.spi;

import com.fr.dp.bind.BindService;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.integration.common.base.BaseObject;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notification.services.CommonNotificationService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Writer插件基类
 */
public abstract class Writer extends BaseObject {
    /**
     * Writer插件job基类
     */
    public static abstract class Job extends AbstractJobPlugin {
        /**
         * 切分任务
         * @param adviceNumber 任务数(框架建议路数)
         * @return 每个线程对应一个配置对象
         */
        public abstract List<Configuration> split(int adviceNumber);
    }

    /**
     * Writer插件任务基类
     */
    public static abstract class Task<T extends RecordReceiver<?>> extends AbstractTaskPlugin {

        /**
         * Template code sent with the DDL change notification.
         */
        private static final String DDL_NOTIFY_ID = "1404";

        /**
         * 写数据
         * @param recordReceiver 接受器
         */
        public abstract void startWrite(T recordReceiver);

        @Override
        public void init() {
            // Must be set before the check runs, because the check reads all its settings from
            // this field. A subclass that overrides init without calling super skips both steps.
            this.writerSliceConfig = super.getPluginJobConf();
            checkSourceTableMetadata();
        }

        protected Configuration writerSliceConfig;

        /**
         * 是否支持断点续传
         */
        public boolean supportFailOver() {
            // The default declares no resume support; subclasses return true to opt in.
            return false;
        }

        private void checkSourceTableMetadata() {
            String targetConnName = writerSliceConfig.getString("connName");
            // Each early return skips the check without logging: no target connection, a target
            // without DDL write support, notification off, no parentConf, or a read type other
            // than TABLE.
            if (StringUtils.isEmpty(targetConnName)) {
                return;
            }
            //目标库不支持ddl就不需要
            DPDatasource targetDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(targetConnName);
            if (!targetDatasource.ddlWriteSupport()) {
                return;
            }
            //DDL变更通知未开启不需要
            boolean ddlNotification = writerSliceConfig.getBool("ddlNotification", false);
            if (!ddlNotification) {
                return;
            }
            Configuration sourceConfig = writerSliceConfig.getConfiguration("parentConf");
            if (sourceConfig == null) {
                return;
            }
            //只处理单表读取
            String readType = sourceConfig.getString("readType");
            if (!StringUtils.equals(readType, "TABLE")) {
                return;
            }
            String stepId = (String) writerSliceConfig.get("stepId");
            Map<String, Object> queryConfig = sourceConfig.getMap("queryConfig");
            // Both saved lists default to empty. With nothing saved, every live column that is not
            // marked deleted is reported as added.
            List<SqlFieldBean> sourceMetaColumns = writerSliceConfig.getListByJson("sourceMetaColumns", SqlFieldBean.class, new ArrayList<SqlFieldBean>());
            List<SqlFieldBean> deletedSourceMetaColumns = writerSliceConfig.getListByJson("deletedSourceMetaColumns", SqlFieldBean.class, new ArrayList<SqlFieldBean>());
            String schema = (String) queryConfig.get("schema");
            String table = (String) queryConfig.get("originTable");
            //查询源表当前的元数据
            String connName = sourceConfig.getString("connName");
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
            Set<String> deletedSourceNames = deletedSourceMetaColumns.stream().map(SqlFieldBean::getName).collect(Collectors.toSet());
            // Collectors.toMap throws IllegalStateException on duplicate keys, so duplicate column
            // names here or in the live list below make init fail.
            Map<String, SqlFieldBean> oldColumns = sourceMetaColumns.stream().collect(Collectors.toMap(SqlFieldBean::getName, e -> e));
            // Every live column is cast to DialectMetaColumn, so the datasource must return that
            // type for each column.
            Map<String, DialectMetaColumn> sqlFieldBeans = datasource.getColumnMetaDataByTableTerminable(connName, DBTable.ofDBTable(schema, schema, table))
                    .stream().collect(Collectors.toMap(DPMetaColumn::getName, e -> (DialectMetaColumn) e));
            StringBuilder message = new StringBuilder();
            for (Map.Entry<String, DialectMetaColumn> fieldBean : sqlFieldBeans.entrySet()) {
                // A live column counts as added when it is neither saved nor marked deleted. Names
                // marked deleted are skipped completely. A saved column counts as altered when its
                // type code, type name, precision or scale differs. For example, a column saved
                // with precision 10 and scale 2 that now has precision 12 gets an alter line.
                if (!oldColumns.containsKey(fieldBean.getKey()) && !deletedSourceNames.contains(fieldBean.getKey())) {
                    message.append(I18nUtil.getLocText("FDL_DataDev_Log_DDL_Change_Add_Field", fieldBean.getKey()));
                } else {
                    if (deletedSourceNames.contains(fieldBean.getKey())) {
                        continue;
                    }
                    int type = oldColumns.get(fieldBean.getKey()).getType();
                    String typeName = oldColumns.get(fieldBean.getKey()).getTypeName();
                    int precision = oldColumns.get(fieldBean.getKey()).getSize();
                    int scale = oldColumns.get(fieldBean.getKey()).getScale();
                    DialectMetaColumn metaColumn = fieldBean.getValue();
                    if (type != metaColumn.getColumnType() || !StringUtils.equals(typeName, metaColumn.getColumnTypeName()) || precision != metaColumn.getPrecision() || scale != metaColumn.getScale()) {
                        message.append(I18nUtil.getLocText("FDL_DataDev_Log_DDL_Change_Alter_Field", fieldBean.getKey(), oldColumns.get(fieldBean.getKey()).getDialectTypeName(), metaColumn.getDialectColumnTypeName()));
                    }
                }
            }

            // Saved columns absent from the live table are reported as dropped. This loop does not
            // consult the deleted-name set.
            for (SqlFieldBean oldMetaColumn : sourceMetaColumns) {
                if (!sqlFieldBeans.containsKey(oldMetaColumn.getName())) {
                    message.append(I18nUtil.getLocText("FDL_DataDev_Log_DDL_Change_Drop_Field", oldMetaColumn.getName()));
                }
            }

            // The title is prepended only when at least one change line exists, so an unchanged
            // table produces neither a log nor a notification.
            if (StringUtils.isNotEmpty(message.toString())) {
                message.insert(0, I18nUtil.getLocText("FDL_DataDev_Log_DDL_Change_Title", table));
                getLogChangeListener().log(
                        StepLogHelper.getStepLogInfo(stepId,
                                LogLevel.WARN, message.toString(), "DdlChangeLog")
                );
                notifyDDLMessage(table);
            }
        }

        /**
         * Resolves a chain through the bind maps: step to node through STEP_TASK, node to work
         * through NODE_WORK, then the names through TASK_NAME and WORK_NAME.
         */
        private void notifyDDLMessage(String tableName) {
            //第一步：找到修改的任务步骤 -- stepId
            String stepId = (String) writerSliceConfig.get("stepId");
            //2.找到节点 -- nodeId
            String nodeId = BindService.STEP_TASK.get(stepId);
            //2.1 找到工作id -- workId
            String workId = BindService.NODE_WORK.get(nodeId);
            String nodeName = BindService.TASK_NAME.get(nodeId);
            //2.2 找到工作名称
            String workName = BindService.WORK_NAME.get(workId);

            // The same work, node and table names fill both the param placeholders and the
            // localized content text.
            JSONObject param = JSONObject.create().put("#taskname#", workName)
                    .put("#nodename#", nodeName).put("#tablename#", tableName);

            // 3.通知
            NoticeContent content = NoticeContent.Builder.aNoticeContent()
                    .withSubject(I18nUtil.getLocText("FDL_DataDev_Notify_DDL_Change_Subject"))
                    .withContent(I18nUtil.getLocText("FDL_DataDev_Notify_DDL_Change_Content_Template",
                            workName, nodeName, tableName))
                    .withTemplateCode(DDL_NOTIFY_ID)
                    .withParam(param).build();
            // The notice is sent under the work id resolved above.
            CommonNotificationService.getInstance().notify(workId, content);
        }
    }
}
