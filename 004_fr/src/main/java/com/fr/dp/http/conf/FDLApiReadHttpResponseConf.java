/*
 * Settings for reading an HTTP response: the format, a JSON path, expand and collapse flags, the
 * response parts and header keys to keep, the field name for the body and the charset. They
 * default to JSON, responseBody and UTF-8. render returns a copy with parameters substituted into
 * the JSON path, and toFDLHttpResponseConf narrows the settings down to the charset.
 */
package com.fr.dp.http.conf;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;
import java.util.Set;

public class FDLApiReadHttpResponseConf {

    /**
     * json path
     */
    private String jsonPath;

    /**
     * 响应体类型
     */
    private FormatType formatType = FormatType.JSON;

    /**
     * 展开
     */
    private boolean expand;

    /**
     * 折叠
     */
    private boolean collapse;

    /**
     * 响应选项
     */
    private Set<String> responseOptions;

    /**
     * 响应头key
     */
    private Set<String> headerKey;

    /**
     * 响应内容字段名
     */
    private String bodyName = "responseBody";

    /**
     * 字符编码
     */
    private String charset = "UTF-8";

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public FormatType getFormatType() {
        return formatType;
    }

    public void setFormatType(FormatType formatType) {
        this.formatType = formatType;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public Set<String> getResponseOptions() {
        return responseOptions;
    }

    public void setResponseOptions(Set<String> responseOptions) {
        this.responseOptions = responseOptions;
    }

    public Set<String> getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(Set<String> headerKey) {
        this.headerKey = headerKey;
    }

    public String getBodyName() {
        return bodyName;
    }

    public void setBodyName(String bodyName) {
        this.bodyName = bodyName;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Only the charset carries over; every other field is left out.
     */
    public FDLHttpResponseConf toFDLHttpResponseConf() {
        return new FDLHttpResponseConf(charset);
    }

    /**
     * 参数处理
     * @param dpParams 参数
     * @return 参数处理后的响应配置
     */
    public FDLApiReadHttpResponseConf render(List<DPParam> dpParams) {

        // A fresh instance leaves this configuration unchanged, so it can be rendered again with
        // other parameter values.
        FDLApiReadHttpResponseConf newResponseConf = new FDLApiReadHttpResponseConf();

        // Only the JSON path takes parameter substitution; the other fields are copied as they
        // are.
        newResponseConf.setJsonPath(ParamRenderUtil.renderParam(this.getJsonPath(), dpParams));
        newResponseConf.setFormatType(this.getFormatType());
        newResponseConf.setExpand(this.isExpand());
        newResponseConf.setCollapse(this.isCollapse());
        // The two sets are passed by reference, so the copy and this object share them.
        newResponseConf.setHeaderKey(this.getHeaderKey());
        newResponseConf.setBodyName(this.getBodyName());
        newResponseConf.setResponseOptions(this.getResponseOptions());
        newResponseConf.setCharset(this.getCharset());

        return newResponseConf;
    }
}
