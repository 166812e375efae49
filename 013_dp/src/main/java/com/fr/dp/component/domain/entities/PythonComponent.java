/*
 * Describes a Python script run over a named SSH connection: the script path, a list of parameter
 * maps, an optional timeout and the SSH charset. Rendering produces a new component with the path
 * and each parameter value filled in from the DPParams. It also folds the timeout switch into the
 * timeout value. Checking adds one error per failed rule to the work build log.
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
 * Python脚本
 */
public class PythonComponent extends SSHScriptComponent implements Serializable {


    /**
     * Inclusive upper bound for timeoutSeconds when timeoutInterrupt is on; executeCheck accepts
     * 1000000 but rejects 1000001.
     */
    public static final long PYTHON_EXEC_MAX_TIMEOUT = 1000000L;
    /**
     * The only key read from each pythonParams map.
     */
    public static final String PARAM_KEY = "param";
    private String pyCmd;
    private String pythonFilePath;
    /**
     * Each map carries its value under PARAM_KEY; any other keys are dropped when rendering.
     */
    private List<Map<String, String>> pythonParams;

    /**
     * 是否设置脚本执行超时
     */
    private boolean timeoutInterrupt;
    /**
     * 执行脚本超时时间
     */
    private Integer timeoutSeconds;

    /**
     * SSH编码方式
     */
    private String charsetName;


    public PythonComponent() {

    }

    @Override
    public Component executeRender(List<DPParam> params) {
        PythonComponent component = new PythonComponent();
        component.setId(id);
        component.setName(name);
        component.setPyCmd(pyCmd);
        component.setSshConnectionName(getSshConnectionName());
        // The rendered path is trimmed of leading and trailing whitespace.
        component.setPythonFilePath(ParamRenderUtil.renderParam(pythonFilePath, params).trim());
        String key = getParamKey();
        // Each map is rebuilt as a one-entry Guava ImmutableMap holding only the rendered
        // PARAM_KEY value, keeping the order of pythonParams.
        List<Map<String, String>> inputParams = pythonParams.stream().map(map ->
                ImmutableMap.<String, String>builder()
                        .put(key, ParamRenderUtil.renderParam(map.get(key), params))
                        .build()).collect(Collectors.toList());
        component.setPythonParams(inputParams);
        // timeoutInterrupt is not copied, so the rendered copy carries the switch in
        // timeoutSeconds: with the interrupt on, a stored 30 gives 30, and with it off the result
        // is 0 whatever was stored.
        component.setTimeoutSeconds(timeoutInterrupt ? timeoutSeconds : 0);
        component.setCharsetName(charsetName);
        return component;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // Every rule below is checked, so one call can report several errors.
        if (StringUtils.isEmpty(getSshConnectionName())) {
            results.add(ValidityResult.ofFalseLocal("FDL_Python_Script_Connection_Error"));
        }
        if (StringUtils.isEmpty(pythonFilePath)) {
            results.add(ValidityResult.ofFalseLocal("FDL_Python_Script_Path_Error"));
        }
        // A single error is added if any map's PARAM_KEY value fails DevCheckUtils.check, however
        // many fail.
        if (pythonParams.stream().map(param -> param.get(getParamKey())).anyMatch(param -> !DevCheckUtils.check(param))) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Shell_Params"));
        }
        if (timeoutInterrupt) {
            // The null test comes first because the range test unboxes timeoutSeconds; with the
            // switch off, neither test runs.
            if (Objects.isNull(timeoutSeconds)) {
                results.add(ValidityResult.ofFalseLocal("FDL_Python_Script_Timeout_Null_Error"));
            } else if (timeoutSeconds <= 0 || timeoutSeconds > PYTHON_EXEC_MAX_TIMEOUT) {
                results.add(ValidityResult.ofFalseLocal("FDL_Python_Script_Timeout_Illegal_Error"));
            }
        }
        if (StringUtils.isEmpty(charsetName)) {
            results.add(ValidityResult.ofFalseLocal("FDL_Python_Script_Charset_ERROR"));
        }
        ComponentCheckUtils.buildErrorLogOfComponent(results, getName(), workBuildLog);
    }


    public String getPyCmd() {
        return pyCmd;
    }

    public void setPyCmd(String pyCmd) {
        this.pyCmd = pyCmd;
    }

    public String getPythonFilePath() {
        return pythonFilePath;
    }

    public void setPythonFilePath(String pythonFilePath) {
        this.pythonFilePath = pythonFilePath;
    }

    public List<Map<String, String>> getPythonParams() {
        return pythonParams;
    }

    public void setPythonParams(List<Map<String, String>> pythonParams) {
        this.pythonParams = pythonParams;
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

    public void setCharsetName(String charset) {
        this.charsetName = charset;
    }

    @JsonIgnore
    public String getParamKey() {
        return PARAM_KEY;
    }
}
