/*
 * Builds localized INFO log entries that record which parameters a run used and which script it
 * executed, tagged "Param" or "Script". Each convenience overload passes a null id to the variant
 * that takes an id. With an id, the entry comes from StepLogHelper as a step log. Without one, it
 * is a plain TypeLogInfo built from the level's name.
 */
package com.fr.dp.component.infrastructure.utils;

import com.fr.dp.devwork.work.param.impl.UsedParam;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.List;

public class ExecuteLogUtils {

    public static TypeLogInfo formatParamLog(List<UsedParam> usedParams) {
        return formatParamLog(null, usedParams);
    }

    /**
     * usedParams must not be null. An empty list still produces the outer "use param" text, with
     * nothing filled in.
     */
    public static TypeLogInfo formatParamLog(String id, List<UsedParam> usedParams) {
        StringBuilder sb = new StringBuilder();
        for (UsedParam usedParam : usedParams) {
            // Each parameter's detail text is appended in list order with no separator added here,
            // so any spacing between entries has to come from the localized template.
            sb.append(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Param_Detail_Log", usedParam.getName(), usedParam.getUsedValue()));
        }
        String paramLog = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Use_Param_Log", sb.toString());
        if (id != null) {
            return StepLogHelper.getStepLogInfo(id, LogLevel.INFO, paramLog, "Param");
        } else {
            return new TypeLogInfo(LogLevel.INFO.getName(), paramLog, "Param");
        }
    }

    public static TypeLogInfo formatScriptLog(String script, String result) {
        return formatScriptLog(null, script, result);
    }

    public static TypeLogInfo formatScriptLog(String id, String script, String result) {
        String info = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Execute_Script", script);
        // The output text is appended only when StringUtils reports result as non-empty, so a run
        // with no output logs just the script line.
        if (StringUtils.isNotEmpty(result)) {
            info += InterProviderFactory.getProvider().getLocText("FDL_DataDev_Output_Info", result);
        }
        if (id != null) {
            return StepLogHelper.getStepLogInfo(id, LogLevel.INFO, info, "Script");
        } else {
            return new TypeLogInfo(LogLevel.INFO.getName(), info, "Script");
        }
    }
}
