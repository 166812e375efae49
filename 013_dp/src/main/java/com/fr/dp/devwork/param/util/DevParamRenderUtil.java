/*
 * Builds the full parameter list used to render a development work's content. Node parameters come
 * first, then work parameters, then global parameters referenced in the content, then embedded
 * parameters. Node parameters with the same name are combined rather than overwritten. Embedded
 * parameters cover cyctime, two pre-task info lists, and an opresult value for each result
 * reference found in the content.
 */
package com.fr.dp.devwork.param.util;

import com.fr.dp.devwork.work.param.DevParamEntity;
import com.fr.dp.devwork.work.param.DevParamType;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.embed.DefaultEmbeddedParam;
import com.fr.dp.param.embed.EmbeddedCyclicTimeParam;
import com.fr.dp.scheduler.distributed.common.param.DuplicateParam;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DevParamRenderUtil {

    public static List<DPParam> getDPParams(DevParamEntity paramEntity, String content) {
        List<DPParam> params = new ArrayList<>();
        if (paramEntity.getNodeParams() != null) {
            // The LinkedHashMap keeps node parameters in first-seen name order.
            Map<String, Param> paramMap = new LinkedHashMap<String, Param>();
            for (ParamEntity entity : paramEntity.getNodeParams()) {
                // Node parameters are tagged "DYNAMIC" as their source.
                Param param = new Param(entity.getName(), entity.getValue(), "DYNAMIC");
                Param oldParam = paramMap.get(entity.getName());
                // A repeated name merges the earlier and new values with DuplicateParam.of. A
                // third occurrence wraps that DuplicateParam again, so one entry per name remains.
                if (oldParam != null) {
                    paramMap.put(entity.getName(), DuplicateParam.of(oldParam, param));
                } else {
                    paramMap.put(entity.getName(), param);
                }
            }

            params.addAll(paramMap.values().stream().map(ExecutorParam::new).collect(Collectors.toList()));
        }

        if (paramEntity.getWorkParams() != null) {
            List<DPParam> works = paramEntity.getWorkParams().stream().map(DevParamType::fromCustomEntity).collect(Collectors.toList());
            params.addAll(works);
        }
        // 调度全局变量
        params.addAll(DevGlobalParamUtil.getGlobalParams(System.currentTimeMillis(), content).stream().map(ExecutorParam::new).collect(Collectors.toList()));
        // Embedded parameters are added last, after the global ones in the list.
        addEmbeddedParams(params, content);
        return params;
    }

    private static void addEmbeddedParams(List<DPParam> params, String content) {
        // cyctime is bound to the time of this call, and both pre-task info lists default to the
        // JSON text [].
        params.add(new ExecutorParam(new Param("cyctime", EmbeddedCyclicTimeParam.of(System.currentTimeMillis()), "EMBED")));
        params.add(new ExecutorParam(new Param("prepose.successInfo", DefaultEmbeddedParam.of("[]"), "EMBED")));
        params.add(new ExecutorParam(new Param("prepose.failedInfo", DefaultEmbeddedParam.of("[]"), "EMBED")));

        String opResult = "opresult";
        // Matches a one-segment reference such as ${w1.opresult}, giving w1.opresult with value
        // success. The lazy group may be empty, so ${.opresult} gives .opresult.
        Pattern opResultPattern = Pattern.compile("\\$\\{([^}\\.]*?)\\." + opResult + "}");
        // Matches a two-segment reference such as ${w1.n1.opresult}, giving w1.n1.opresult. The
        // one-segment pattern cannot match this text, because its group excludes dots.
        Pattern workJobOpResultPattern = Pattern.compile("\\$\\{([^}\\.]+)\\.([^}\\.]+)\\." + opResult + "}");
        Matcher workMatcher = opResultPattern.matcher(content);
        // Every occurrence adds an entry, so a reference that appears twice in the content is
        // added twice.
        while (workMatcher.find()) {
            String matched = workMatcher.group(1);
            params.add(new ExecutorParam(new Param(String.join(".", matched, opResult), DefaultEmbeddedParam.of("success"), "EMBED")));
        }
        Matcher workJobMatcher = workJobOpResultPattern.matcher(content);
        while (workJobMatcher.find()) {
            String workName = workJobMatcher.group(1);
            String nodeName = workJobMatcher.group(2);
            params.add(new ExecutorParam(new Param(String.join(".", workName, nodeName, opResult), DefaultEmbeddedParam.of("success"), "EMBED")));
        }
    }

}
