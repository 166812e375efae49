/*
 * Describes one outgoing HTTP request: URL, method, authorization, headers as name/value maps,
 * body, SSL truststore settings and senior settings that include request frequency. render builds
 * a new configuration with parameters substituted into the URL, credentials, headers and
 * truststore path, and encodes each URL substitution according to its place in the query. decrypt
 * restores the passwords in place, check appends validation failures to a list it is given, and
 * bind registers a node binding when frequency control is on.
 */
package com.fr.dp.http.conf;

import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.fr.dp.bind.BindService;
import com.fr.dp.http.utils.HierarchicalUriComponents;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.util.MultiValueMap;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.util.UriComponentsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class FDLHttpRequestConf{
    private String url;
    private RequestMethod requestMethod;
    private RequestAuthorization authorization;
    /**
     * Each header map is read through the keys name and value.
     */
    private List<Map<String,String>> headers;
    private RequestBody body;

    private SSLConf sslConf;
    private SeniorConf seniorConf;

    public FDLHttpRequestConf() {}

    public FDLHttpRequestConf(String url, RequestMethod requestMethod, RequestAuthorization authorization, List<Map<String,String>> headers, RequestBody body){
        this.url = url;
        this.requestMethod = requestMethod;
        this.authorization = authorization;
        this.headers = headers;
        this.body = body;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setRequestMethod(RequestMethod requestMethod){
        this.requestMethod = requestMethod;
    }

    public void setAuthorization(RequestAuthorization authorization){
        this.authorization = authorization;
    }

    public void setHeaders(List<Map<String,String>> headers){
        this.headers = headers;
    }

    public void setBody(RequestBody body){
        this.body = body;
    }

    public String getUrl(){
        return this.url;
    }

    public RequestMethod getRequestMethod(){
        return this.requestMethod;
    }

    public RequestAuthorization getAuthorization(){
        return this.authorization;
    }

    public List<Map<String,String>> getHeaders(){
        return this.headers;
    }

    public RequestBody getBody(){
        return this.body;
    }

    public SSLConf getSslConf() {
        return sslConf;
    }

    public void setSslConf(SSLConf sslConf) {
        this.sslConf = sslConf;
    }

    /**
     * Requires authorization, headers and sslConf to be set, since each one is dereferenced. The
     * body and senior settings are shared with the copy rather than rendered, and the SSL password
     * is carried over without substitution.
     */
    public FDLHttpRequestConf render(List<DPParam> dpParams) {

        FDLHttpRequestConf newRequestConf = new FDLHttpRequestConf();

        String url = this.getUrl();
        // url中query参数需要做编码处理
        newRequestConf.setUrl(ParamRenderUtil.renderParam(url, dpParams, createParseFunction(url)));
        newRequestConf.setRequestMethod(this.getRequestMethod());

        RequestAuthorization authorization = this.getAuthorization();
        // Username, password and token are rendered; the auth method is copied as it is.
        RequestAuthorization newAuthorization = new RequestAuthorization(authorization.getAuthMethod(),
                ParamRenderUtil.renderParam(authorization.getUsername(),dpParams),
                ParamRenderUtil.renderParam(authorization.getPassword(),dpParams),
                ParamRenderUtil.renderParam(authorization.getToken(),dpParams));
        newRequestConf.setAuthorization(newAuthorization);

        List<Map<String,String>> newHeader = new ArrayList<>();

        // Header maps are rebuilt rather than edited, so this configuration keeps its
        // placeholders.
        for(Map<String,String> header : this.getHeaders()) {
            Map<String,String> m = new HashMap<>();
            m.put("name", ParamRenderUtil.renderParam(header.get("name"),dpParams));
            m.put("value",ParamRenderUtil.renderParam(header.get("value"),dpParams));
            newHeader.add(m);
        }

        SSLConf newSslConf = new SSLConf(sslConf.isOpen(), ParamRenderUtil.renderParam(sslConf.getSslCertPath(),dpParams), sslConf.getPassword());

        newRequestConf.setHeaders(newHeader);
        newRequestConf.setBody(this.body);
        newRequestConf.setSslConf(newSslConf);
        newRequestConf.setSeniorConf(this.seniorConf);

        return newRequestConf;
    }

    /**
     * 解密
     * @return this
     */
    public FDLHttpRequestConf decrypt() {

        // The fields are overwritten, so each call decrypts the current values again;
        // authorization and sslConf must both be set.
        this.authorization.setPassword(EncryptUtil.decrypt(authorization.getPassword()));
        this.sslConf.setPassword(EncryptUtil.decrypt(sslConf.getPassword()));

        return this;
    }

    private BiFunction<DPParam, String, String> createParseFunction(String url) {
        UriComponentsBuilder builder;
        try {
            builder = UriComponentsBuilder.fromHttpUrl(url);
        } catch (IllegalArgumentException e) {
            DPLogger.getLogger().debug(e.getMessage(), e);
            return DPParam::parse;
        }

        final MultiValueMap<String, String> queryParams = builder.build().getQueryParams();
        // Values under every key are flattened into one list, so a placeholder is found as a value
        // whatever key it sits under.
        final List<String> values = queryParams.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return (p, c) -> {
            final String replaceName = p.getReplaceName();
            if (queryParams.containsKey(replaceName)) {
                return new DPParamProxy(p, true).parse(c);
            } else if (values.contains(replaceName)) {
                return new DPParamProxy(p, false).parse(c);
            } else {
                return p.parse(c);
            }
        };
    }

    /**
     * Wraps a parameter so that its string value comes out URL-encoded; every call except parse
     * and getValueAsString goes to the wrapped parameter unchanged.
     */
    private static class DPParamProxy implements DPParam {
        private final DPParam dpParam;
        private final boolean isQuery;

        public DPParamProxy(DPParam dpParam, boolean isQuery) {
            this.dpParam = dpParam;
            this.isQuery = isQuery;
        }

        @Override
        public String getName() {
            return dpParam.getName();
        }

        @Override
        public Object getValue() {
            return dpParam.getValue();
        }

        @Override
        public DPParamValueType getValueType() {
            return dpParam.getValueType();
        }

        /**
         * Replaces every occurrence of the replace name with the encoded value instead of
         * deferring to the wrapped parameter's own parse.
         */
        @Override
        public String parse(String sql) {
            return sql.replace(getReplaceName(), this.getValueAsString());
        }

        /**
         * Formula parsing is delegated and gets no encoding.
         */
        @Override
        public String parseFormula(String sql) {
            return dpParam.parseFormula(sql);
        }

        @Override
        public String getReplaceName() {
            return dpParam.getReplaceName();
        }

        @Override
        public String getFormulaValue() {
            return dpParam.getFormulaValue();
        }

        @Override
        public String getValueAsString() {
            String value = dpParam.getValueAsString();
            if (isQuery) {
                // 参数名位置按QUERY编码，参数值位置按QUERY_PARAM编码
                return HierarchicalUriComponents.encodeUriComponent(value, "UTF-8", HierarchicalUriComponents.Type.QUERY);
            } else {
                return HierarchicalUriComponents.encodeUriComponent(value, "UTF-8", HierarchicalUriComponents.Type.QUERY_PARAM);
            }
        }
    }

    /**
     * Adds one failure for each problem found and never clears the list, so it can hold results
     * from other checks too; authorization and headers must be set.
     */
    public void check(List<ValidityResult> result) {
        if (!check(url)) {
            result.add(ValidityResult.of(false, getLocal("Dec-Plugin_Prep_Executor_Check_URL")));
        }
        // A null method is reported here, and the BASIC and TOKEN checks below are then skipped.
        if (authorization.getAuthMethod() == null || !check(authorization.getAuthMethod().toString())) {
            result.add(ValidityResult.of(false, getLocal("Dec-Plugin_Prep_Executor_Check_AuthMethod")));
        }

        for (Map<String, String> map : headers) {
            // A header with an empty name is flagged unless its value starts with ${.
            if (StringUtils.isEmpty(map.get(("name"))) && !(map.get("value")).startsWith("${")) {
                result.add(ValidityResult.of(false, getLocal("FDL_DataDev_Api_Headers_Exist_Empty_Conf")));
            }
        }

        if (authorization.getAuthMethod() != null) {
            // BASIC requires a username and TOKEN requires a token; the password and other methods
            // get no further check here.
            if (CompareUtils.isEqual(authorization.getAuthMethod(), RequestAuthorization.AuthMethod.BASIC)) {
                if (!check(authorization.getUsername())) {
                    result.add(ValidityResult.of(false, getLocal("Dec-Plugin_Prep_Executor_Check_UserName")));
                }
            } else if (CompareUtils.isEqual(authorization.getAuthMethod(), RequestAuthorization.AuthMethod.TOKEN)) {
                if (!check(authorization.getToken())) {
                    result.add(ValidityResult.of(false, getLocal("Dec-Plugin_Prep_Executor_Check_Token")));
                }
            }
        }
    }

    public static boolean check(String value) {
        return com.fr.dp.util.StringUtils.isNotEmpty(value);
    }



    /**
     * Registers the node binding only when request frequency control is switched on; seniorConf
     * must be set.
     */
    public void bind(String id, String key) {

        final RequestFrequency requestFreq = seniorConf.getRequestFreq();

        if (requestFreq.isOpen()) {
            BindService.NODE_API.bind(id, key);
        }

    }
    /**
     * Looks up the localized text for a key and fills in the given arguments.
     */
    public static String getLocal(String key, String... args) {
        return InterProviderFactory.getProvider().getLocText(key, args);
    }

    public SeniorConf getSeniorConf() {
        return seniorConf;
    }

    public void setSeniorConf(SeniorConf seniorConf) {
        this.seniorConf = seniorConf;
    }

    /**
     * The truststore line appears only when SSL is on, and the body part prints its processed
     * content, so body and its content must be set.
     */
    @Override
    public String toString(){
        String s = "request：\n%s - requestLine:%s %s\n - Headers:\n%s\n - Body:\n%s";
        return String.format(s,sslConf.isOpen() ? String.format(" - trustStorePath：%s\n",sslConf.getSslCertPath()): "",
                this.requestMethod,this.url,this.headers,this.body.getBodyContent().getProcessedContent());
    }
}
