/*
 * Describes a BAT script component tied to an SSH connection name, holding the script path, its
 * parameters, charset and an optional timeout. executeRender makes a copy with parameters
 * substituted into the path and into each parameter value. executeCheck reports every missing or
 * invalid setting to the build log. The timeout only counts when timeoutInterrupt is set, both
 * when checking and when rendering.
 */
package com.fr.dp.component.domain.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.guava.collect.ImmutableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Bat脚本组件
 *
 */
public class BatComponent extends SSHScriptComponent implements Serializable {

    /**
     * BAT 脚本执行超时时间上限(秒)
     */
    public static final int BAT_EXEC_TIMEOUT_SECONDS = 1000 * 1000;
    /**
     * This is the key under which each parameter map holds its value. Rendering and checking both
     * read only this key.
     */
    private static final String PARAM_KEY = "param";

    /**
     * Bat文件地址
     */
    private String batFilePath;
    /**
     * 执行是否中断
     */
    private boolean timeoutInterrupt;
    /**
     * 执行超时时间(秒)
     */
    private Integer timeoutSeconds;
    /**
     * 脚本字符集
     */
    private String charsetName;
    /**
     * 脚本执行参数列表
     */
    private List<Map<String, String>> batParams;

    @Override
    public Component executeRender(List<DPParam> params) {
        BatComponent component = new BatComponent();
        component.setId(id);
        component.setName(name);
        component.setSshConnectionName(getSshConnectionName());
        // The rendered path is trimmed, so whitespace produced by substitution does not reach the
        // file path.
        component.setBatFilePath(ParamRenderUtil.renderParam(batFilePath, params).trim());
        String key = getParamKey();
        // Each parameter map is rebuilt as an immutable one-entry map under the param key, so any
        // other keys in the source maps are dropped from the copy.
        List<Map<String, String>> inputParams = this.batParams.stream()
                .map(map -> ImmutableMap.<String, String>builder().put(key,
                        ParamRenderUtil.renderParam(map.get(key), params)).build()).collect(Collectors.toList());
        component.setBatParams(inputParams);
        // The copy carries the effective timeout: with timeoutInterrupt off it is 0, and with it
        // on it is the configured value, e.g. 300 stays 300.
        component.setTimeoutSeconds(timeoutInterrupt ? timeoutSeconds : 0);
        component.setCharsetName(charsetName);
        return component;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        // All failing checks are collected before logging, so one run reports every problem
        // instead of only the first.
        List<ValidityResult> results = new ArrayList<>();
        if (StringUtils.isEmpty(getSshConnectionName())) {
            results.add(ValidityResult.ofFalseLocal("FDL_Bat_Script_Connection_Error"));
        }
        if (StringUtils.isEmpty(batFilePath)) {
            results.add(ValidityResult.ofFalseLocal("FDL_Bat_Script_Path_Error"));
        }
        // Fails if any parameter value is rejected by DevCheckUtils.check; an empty parameter list
        // passes.
        if (batParams.stream().map(param -> param.get(getParamKey())).anyMatch(param -> !DevCheckUtils.check(param))) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Shell_Params"));
        }
        if (this.timeoutInterrupt) {
            if (Objects.isNull(this.timeoutSeconds)) {
                results.add(ValidityResult.ofFalseLocal("FDL_Bat_Script_Timeout_Null_Error"));
            } else if (this.timeoutSeconds <= 0 || this.timeoutSeconds > BAT_EXEC_TIMEOUT_SECONDS) {
                results.add(ValidityResult.ofFalseLocal("FDL_Bat_Script_Timeout_Error"));
            }
        }
        if (StringUtils.isEmpty(charsetName)) {
            results.add(ValidityResult.ofFalseLocal("FDL_Bat_Script_Charset_Error"));
        }
        ComponentCheckUtils.buildErrorLogOfComponent(results, getName(), workBuildLog);
    }

    public String getBatFilePath() {
        return batFilePath;
    }

    public void setBatFilePath(String batFilePath) {
        this.batFilePath = batFilePath;
    }

    public boolean isTimeoutInterrupt() {
        return timeoutInterrupt;
    }

    public void setTimeoutInterrupt(boolean timeoutInterrupt) {
        this.timeoutInterrupt = timeoutInterrupt;
    }

    public Integer getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(Integer timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public List<Map<String, String>> getBatParams() {
        return batParams;
    }

    public void setBatParams(List<Map<String, String>> batParams) {
        this.batParams = batParams;
    }

    @JsonIgnore
    public String getParamKey() {
        return PARAM_KEY;
    }
}
