/*
 * Validates writer node settings by appending failing ValidityResults to a list owned by the
 * caller instead of throwing, with messages looked up through DevCheckUtils.getLocal keys.
 * columnNameCheck, fieldTransferCheck and writeConfigCheck each add to such a list, and
 * buildErrorLogOfSubNode turns a list of results into one sub-node failure entry in a BuildLog.
 * Column name checks hand pattern mismatches to a consumer so the caller picks that message.
 */
package com.fr.dp.node.infrastructure.check;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class NodeCheckUtils {
    /**
     * Limit in characters: a 30-character name passes and a 31-character name fails.
     */
    private static final int MAX_COLUMN_LENGTH = 30;

    /**
     * Nothing is logged for an empty list; otherwise each message goes on its own line indented
     * six spaces, and all of them form one subNodeFail call.
     */
    public static void buildErrorLogOfSubNode(List<ValidityResult> results, String componentName, BuildLog buildLog) {
        if (CollectionUtils.isNotEmpty(results)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ValidityResult result : results) {
                stringBuilder.append("\n")
                        .append("      ")
                        .append(result.getMessage());
            }
            buildLog.subNodeFail(componentName, stringBuilder.toString());
        }
    }

    /**
     * The three tests run in order and the loop stops at the first failing column, so at most one
     * problem is reported per call and an overlong name is never matched against the pattern. A
     * pattern mismatch goes to the consumer, not to results.
     */
    public static void columnNameCheck(List<ValidityResult> results, Pattern columnNamePattern, Consumer<String> columnNameNotValidConsumer, String... columns) {
        for (String columnName : columns) {
            if (!DevCheckUtils.check(columnName)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Column_Field_Null")));
                break;
            }
            if (columnName.length() > MAX_COLUMN_LENGTH) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Column_Field_Overlength", String.valueOf(MAX_COLUMN_LENGTH))));
                break;
            }
            if (!columnNamePattern.matcher(columnName).matches()) {
                columnNameNotValidConsumer.accept(columnName);
                break;
            }
        }
    }

    /**
     * An empty mapping list adds one error. Among non-deleted mappings, each missing or unchecked
     * read column adds its own error, but the first bad write column (missing, or with a name or
     * dialect type name failing the check) adds one error and ends the loop.
     */
    public static void fieldTransferCheck(WriteConf writeConf, List<FieldTransferBean> fieldTransferBeans,
                                          List<ValidityResult> results) {
        // 增量模式下仅配置了删除标记且删除模式为0时，不要求字段映射关系必填
        if (writeConf instanceof IncrementalWriteConf) {
            IncrementalWriteConf incrementalWriteConf = (IncrementalWriteConf) writeConf;
            Map<String, String> markValues = incrementalWriteConf.getRelationMarkValues();
            if (markValues.get("changed") == null
                    && markValues.get("added") == null
                    && markValues.get("removed") != null
                    && incrementalWriteConf.getDeleteMode() == 0) {
                return;
            }
        }

        if (CollectionUtils.isEmpty(fieldTransferBeans)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_FieldMap")));
        }
        for (FieldTransferBean fieldTransferBean : fieldTransferBeans) {
            if (fieldTransferBean.isDeleted()) {
                continue;
            }

            if (fieldTransferBean.getReadColumn() == null
                    || !DevCheckUtils.check(fieldTransferBean.getReadColumn().getName())) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_ReadColumn")));
            }
            if ((fieldTransferBean.getWriteColumn() != null)
                    && DevCheckUtils.check(fieldTransferBean.getWriteColumn().getName())
                    && DevCheckUtils.check(fieldTransferBean.getWriteColumn().getDialectTypeName())) {
                continue;
            }
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_WriteColumn")));
            // Stopping here means read-column errors of later mappings are not reported.
            break;

        }
    }

    /**
     * Acts only on incremental configs with a non-null mark value map; other configs add nothing.
     */
    public static void writeConfigCheck(WriteConf writeConf,List<ValidityResult> results ){
        if (writeConf instanceof  IncrementalWriteConf){
            IncrementalWriteConf incrementalWriteConf = (IncrementalWriteConf)writeConf;
            Map<String, String> markValues = incrementalWriteConf.getRelationMarkValues();
            String  markedField = incrementalWriteConf.getRelationMarkField();
            if (markValues != null){
                // allMatch is true on an empty map, so a config with no mark values at all also
                // gets this error.
                if (markValues.values().stream().allMatch(Objects::isNull)){
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DateDev_Executor_Check_Mark_Values")));
                } else if ( (markValues.get("changed") != null || markValues.get("removed") != null)){
                    List<List<String>> logicalPrimaryKey = incrementalWriteConf.getLogicalPrimaryKey();
                    if(logicalPrimaryKey.isEmpty()){
                        results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DateDev_Executor_Check_Logical_PrimaryKey")));
                    }
                }
                // Runs whether or not an error was added above: when markedField passes
                // isEmptyButNotNull, exactly one mark value must pass it too, otherwise one error
                // is added.
                if (StringUtils.isEmptyButNotNull(markedField) && markValues.values().stream().filter(StringUtils::isEmptyButNotNull).count()!=1){
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DateDev_Executor_Check_MarkedField")));
                }

            }

        }
    }

}
