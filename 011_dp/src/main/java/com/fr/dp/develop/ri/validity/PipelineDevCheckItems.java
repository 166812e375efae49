/*
 * Validation helpers for pipeline development settings, where each static check inspects one part
 * of a pipeline configuration. Instead of throwing or returning a verdict, a check appends a
 * failed ValidityResult to the results list the caller owns. Callers can therefore run every check
 * in turn and collect all problems in one pass, and a check that finds nothing leaves the list
 * untouched. The class keeps no state apart from the inclusive bounds for the error-record limit.
 */
package com.fr.dp.develop.ri.validity;

import com.fr.dp.conf.bean.ErrorQueueConfigBean;
import com.fr.dp.conf.bean.NotifyContent;
import com.fr.dp.conf.bean.NotifyPipelineConfig;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.facade.DatasourceFacades;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PipelineDevCheckItems {

    /**
     * Inclusive lower and upper bounds for ErrorQueueConfigBean.getLimitNum(). The same values are
     * passed into the failure text, so the message shows the allowed range.
     */
    private static final int ERROR_LIMIT_MIN = 1;

    private static final int ERROR_LIMIT_MAX = 100000;


    public static void checkDBName(String dbName, List<ValidityResult> results) {
        // An empty data-set name adds a failure for the given key.
        if(StringUtils.isEmpty(dbName)){
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_DataSetName"));
        }
    }

    public static void checkSyncType(SyncType syncType, List<ValidityResult> results) {
        // A missing sync type adds a failure; any non-null value passes here.
        if(syncType == null) {
            results.add(ValidityResult.ofFalseLocal("Dec-FDL_Real_Time_Check_SyncType"));
        }
    }


    public static void checkInvalidTable(List<PipelineSourceTableEntity> sourceTableEntities,
                                         List<ValidityResult> results){
        // A failure is added only when every source table is invalid. With 3 tables and 3 invalid,
        // the count equals the size and the failure is added; with 2 invalid, nothing is added. An
        // empty list also fails, because a count of 0 equals a size of 0.
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isInvalid).count();
        if(count == sourceTableEntities.size()){
            results.add(ValidityResult.ofFalseLocal("Dec-Fdl_Pipeline_All_Table_Invalid"));
        }
    }


    public static void checkReadMode(String dsType, Map<String, Object> readMode, List<ValidityResult> results){
        // A present value of any type becomes text through String.valueOf. readMode itself must be
        // non-null, or the get call throws.
        String name = readMode.get("name") == null ? null : String.valueOf(readMode.get("name"));
        if(StringUtils.isEmpty(name)){
            results.add(ValidityResult.ofFalseLocal("Dec-FDL_Real_Time_Check_ReadMode_Empty"));
            // Returning early means the facade is never asked to check an empty mode name.
            return;
        }
        // The facade lookup and the mode check both sit inside the try, so an exception from
        // either one becomes a failure instead of propagating.
        try{
            DatasourceFacade facade = DatasourceFacades.getInstance().getFacade(dsType);
            facade.checkPipelineReadMode(name);
        } catch (Exception ex) {
            // The message is the exception text followed by the source type and mode in
            // parentheses, for example "msg(typeA-modeB)".
            results.add(ValidityResult.of(false, String.format("%s(%s-%s)", ex.getMessage(), dsType, name)));
        }
    }

    /**
     * 校验处理错误时执行配置
     */
    public static void checkErrorQueueConfig(ErrorQueueConfigBean errorQueueConfig, List<ValidityResult> results) {
        // The accepted range is 1 to 100000 inclusive, so 0 and 100001 fail while 1 and 100000
        // pass.
        if (errorQueueConfig.getLimitNum() < ERROR_LIMIT_MIN || errorQueueConfig.getLimitNum() > ERROR_LIMIT_MAX) {
            results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider()
                    .getLocText("Dec-FDL_Real_Time_Check_Error_Record_Check", String.valueOf(ERROR_LIMIT_MIN),
                            String.valueOf(ERROR_LIMIT_MAX))));
        }
    }

    /**
     * 校验任务通知内容
     */
    public static void checkNotifyContent(NotifyPipelineConfig notifyConfig, List<ValidityResult> results) {
        // Nothing is checked while notification is off. When it is on, the two checks below are
        // independent, so both failures can be reported together.
        if (notifyConfig.isNotification()) {
            NotifyContent notifyContent = notifyConfig.getNotifyContent();
            // An enabled notification must include task errors in its content.
            if (!notifyContent.isTaskError()) {
                results.add(ValidityResult.ofFalseLocal("Dec-FDL_Real_Time_Check_Notify_Config_Error"));
            }
            List<NoticeChannel> noticeChannels = notifyConfig.getNoticeChannels();
            // An enabled notification needs at least one channel.
            if(noticeChannels.isEmpty()) {
                results.add(ValidityResult.ofFalseLocal("Dec-FDL_Real_Time_Check_Notify_Type_Error"));
            }
        }
    }

    /**
     * 校验字段映射是否配置了有效的字段以及主键
     */
    public static void checkFieldTransfer(List<PipelineTargetTableEntity> targetTableEntities,
                                          List<ValidityResult> results) {
        // An empty list adds this failure. The loop below then does nothing, and the mixed-type
        // check is skipped because the typed count stays 0.
        if(targetTableEntities.isEmpty()) {
            results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider()
                    .getLocText("Dec-FDL_Real_Time_Check_Table_Number_Error")));
        }
        //记录去向表类型不为空的表数量
        int toTableNotTypeNullCount = 0;
        List<String> toTableTypeNullTableNameList = new ArrayList<>();
        for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
            DBTable dbTable = DBTable.ofDBTable(targetTableEntity.getDatabase(), targetTableEntity.getSchema(),
                    targetTableEntity.getTable());
            // 检查column是否都处于无效状态
            List<PipelineColumnBean> validColumns = targetTableEntity.getColumns().stream()
                    .filter(PipelineColumnBean::columnValid).collect(Collectors.toList());
            // A table with no valid columns gets only this failure, and the primary-key check is
            // skipped for it.
            if (validColumns.isEmpty()) {

                results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider()
                        .getLocText("Dec-Fdl_Pipeline_All_Column_Invalid",
                                dbTable.getFullName())));
            } else {
                // At least one valid column must be a physical or logical primary key. Key flags
                // on invalid columns do not count.
                boolean hasPk = validColumns.stream().anyMatch(pipelineColumnBean
                        -> pipelineColumnBean.isPk() || pipelineColumnBean.isLogicalPk());
                if (!hasPk) {
                    results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider()
                            .getLocText("Dec-FDL_Real_Time_Check_Field_Transfer_PK_Error", dbTable.getFullName())));
                }
            }
            // Typed tables are counted, while the full names of untyped tables are collected for
            // the mixed case checked after the loop.
            if (StringUtils.isNotEmpty(targetTableEntity.getToTableType())) {
                toTableNotTypeNullCount++;
            } else {
                //对表类型为空的表记录起来
                toTableTypeNullTableNameList.add(dbTable.getFullName());
            }
        }
        //说明有一部分表配置了表类型，有一部分没配置表类型
        if (toTableNotTypeNullCount > 0 && toTableNotTypeNullCount != targetTableEntities.size()) {
            // Types must be either all set or all empty. With 3 tables of which 2 are typed, the
            // count 2 is neither 0 nor 3, so this failure lists the one untyped table's name. With
            // 0 or 3 typed tables the check passes.
            results.add(ValidityResult.ofFalse(I18nUtil.getLocText(
                    "Dec-FDL_Real_Time_Check_Field_Transfer_Table_Type_Null_Error", toTableTypeNullTableNameList.toString())));
        }
    }
}
