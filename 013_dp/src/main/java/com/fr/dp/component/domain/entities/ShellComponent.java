/*
 * Describes a shell script run over an SSH connection, holding the script path, its argument list,
 * an optional timeout and a charset. executeRender builds a fresh copy with parameter placeholders
 * resolved in the path and in each argument, and folds the timeout flag into the timeout value.
 * executeCheck gathers every validation failure into one list before handing it to
 * ComponentCheckUtils with the component name, so a single pass reports all problems.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.guava.collect.ImmutableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Shell组件
 *
 */
public class ShellComponent extends SSHScriptComponent implements Serializable {

    /**
     * 脚本执行最大时间
     */
    public static final long SHELL_MAX_EXECUTE_TIME_SECOND = 999999L + 1;

    /**
     * 脚本路径
     */
    private String shellFilePath;

    /**
     * 执行脚本参数
     */
    private List<Map<String, String>> shellParams;

    /**
     * 脚本超时是否中断
     */
    private boolean timeoutInterrupt;

    /**
     * Read by executeCheck and executeRender only when timeoutInterrupt is true; otherwise the
     * rendered copy carries 0.
     */
    private Integer timeoutSeconds;

    private String charsetName;

    /**
     * Key read from, and written to, each map in shellParams; any other keys in those maps are
     * ignored.
     */
    private static final String PARAM_KEY = "param";

    public String getShellFilePath() {
        return shellFilePath;
    }

    public void setShellFilePath(String shellFilePath) {
        this.shellFilePath = shellFilePath;
    }

    public List<Map<String, String>> getShellParams() {
        return shellParams;
    }

    public void setShellParams(List<Map<String, String>> shellParams) {
        this.shellParams = shellParams;
    }

    public Integer getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(Integer timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public boolean isTimeoutInterrupt() {
        return timeoutInterrupt;
    }

    public void setTimeoutInterrupt(boolean timeoutInterrupt) {
        this.timeoutInterrupt = timeoutInterrupt;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    @JsonIgnore
    public String getParamKey() {
        return PARAM_KEY;
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        ShellComponent renderedComponent = new ShellComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        renderedComponent.setSshConnectionName(this.getSshConnectionName());
        // Trimmed after rendering, so a parameter value with surrounding spaces still yields a
        // clean path.
        renderedComponent.setShellFilePath(ParamRenderUtil.renderParam(shellFilePath, params).trim());
        String key = getParamKey();
        // shellParams must be non-null. Each map is rebuilt to hold only the param key. Guava's
        // ImmutableMap does not accept null values, so each rendered argument must be non-null.
        List<Map<String, String>> collect = shellParams.stream().map(map -> ImmutableMap.<String, String>builder()
                .put(key, ParamRenderUtil.renderParam(map.get(key), params)).build()).collect(Collectors.toList());
        renderedComponent.setShellParams(collect);
        // The rendered copy never sets timeoutInterrupt, so the timeout travels in timeoutSeconds
        // alone: 0 when interruption is off, otherwise the configured value. The conditional
        // unboxes timeoutSeconds, so it must be non-null when the flag is on.
        renderedComponent.setTimeoutSeconds(timeoutInterrupt ? timeoutSeconds : 0);
        renderedComponent.setCharsetName(charsetName);
        return renderedComponent;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), results);
        if (!DevCheckUtils.check(this.getSshConnectionName())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Connection")));
        }
        if (!DevCheckUtils.check(this.getShellFilePath())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Path")));
        }
        // The timeout is validated only when interruption is enabled; a null value and an
        // out-of-range value give different messages.
        if (this.isTimeoutInterrupt()) {
            Integer timeout = this.getTimeoutSeconds();
            if (Objects.isNull(timeout)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Timeout_Null")));
            } else if (timeout < 0 || timeout > SHELL_MAX_EXECUTE_TIME_SECOND) {
                // The valid range is 0 to SHELL_MAX_EXECUTE_TIME_SECOND inclusive, that is 0 to
                // 1000000: 1000000 passes, while 1000001 and -1 fail.
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Path_With_Suffix")));
            }
        }
        //参数校验
        if (this.getShellParams().stream().map(params -> params.get(this.getParamKey()))
                .anyMatch(param -> !DevCheckUtils.check(param))) {
            // One message is added however many arguments fail, since anyMatch stops at the first;
            // an empty argument list adds nothing.
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Params")));
        }
        if (!DevCheckUtils.check(this.getCharsetName())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Shell_Charset")));
        }
        ComponentCheckUtils.buildErrorLogOfComponent(results, this.getName(), workBuildLog);
    }
}
