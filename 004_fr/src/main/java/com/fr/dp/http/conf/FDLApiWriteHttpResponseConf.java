/*
 * Settings for handling the response of an API write: a collapse flag, and whether the response
 * becomes a parameter, with that parameter's name and default value.
 */
package com.fr.dp.http.conf;

public class FDLApiWriteHttpResponseConf {

    /**
     * The flags start false and both strings start null until they are set.
     */
    private boolean collapse;

    private boolean responseAsParam;

    private String paramName;

    private String paramDefaultValue;

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public boolean isResponseAsParam() {
        return responseAsParam;
    }

    public void setResponseAsParam(boolean responseAsParam) {
        this.responseAsParam = responseAsParam;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamDefaultValue() {
        return paramDefaultValue;
    }

    public void setParamDefaultValue(String paramDefaultValue) {
        this.paramDefaultValue = paramDefaultValue;
    }
}
