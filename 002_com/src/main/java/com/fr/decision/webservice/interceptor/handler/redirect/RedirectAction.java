/*
 * Sends browser redirects instead of error responses for requests that are neither from a mobile
 * device nor AJAX calls. When the server is still initialising, the client goes to the
 * initialization page. When the login is invalid, the handler captures the request's method, path,
 * query string and remaining form parameters in an OriginUrlResponseBean. It stores that bean in
 * the origin-URL key-value store under a fresh UUID for the login timeout. Only that UUID is
 * passed to the login page, as the origin query parameter.
 */
package com.fr.decision.webservice.interceptor.handler.redirect;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.bean.authentication.OriginUrlResponseBean;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.platform.scaffold.utils.WebUtil;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 跳转面板的处理动作
 */
public class RedirectAction extends RequestInterceptorAction {
    @Override
    public boolean accept(HttpServletRequest request) throws Exception {
        // Both conditions must hold, so a mobile device or an AJAX request makes accept return
        // false and gets no redirect from this action.
        return !NetworkUtil.getDevice(request).isMobile() && !WebServiceUtils.ajaxRequest(request);
    }

    @Override
    public void dealServerInitStatus(HttpServletResponse response) throws Exception{
        // The ${fineServletURL} placeholder is resolved by the basic config provider's render
        // before redirecting, so the target always sits under the servlet URL.
        response.sendRedirect(PlatformScaffold.getBasicConfigProvider().render("${fineServletURL}/login/initialization"));
    }

    @Override
    public void dealLoginInvalidStatus(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception {
        // Only the exception message is logged, at info level, not the stack trace.
        FineLoggerFactory.getLogger().info(e.getMessage());
        OriginUrlResponseBean originUrlResponseBean = getOriginalRedirectedUrl(request);
        // The login URL carries only this generated key, not the captured URL and parameters
        // themselves.
        String originUrlKey = UUIDUtil.generate();
        // The login timeout is narrowed to int and passed as the lifetime of this entry.
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().originUrlStatusKV()
                .put(originUrlKey, originUrlResponseBean, (int) PlatformScaffold.getLoginConfigProvider().getLoginTimeout());
        // appendQuery adds origin=<key> to the still-unrendered URL, and the placeholder is
        // rendered afterwards in the redirect.
        String urlWithOrigin = PlatformScaffold.getReflectionProvider().appendQuery("${fineServletURL}/login", "origin", originUrlKey);
        //跳转登录界面
        response.sendRedirect(PlatformScaffold.getBasicConfigProvider().render(urlWithOrigin));
    }

    /**
     * 获取跳转登录前URL
     *
     * @param request request
     * @return 拼装后URL
     */
    private static OriginUrlResponseBean getOriginalRedirectedUrl(HttpServletRequest request) throws UnsupportedEncodingException {
        // A null request yields a bean with no method, URL or parameters set.
        OriginUrlResponseBean originUrlResponseBean = new OriginUrlResponseBean();
        if (request == null) {
            return originUrlResponseBean;
        }
        // RequestMethod.valueOf throws IllegalArgumentException for a method name that is not one
        // of the enum's constants.
        RequestMethod method = RequestMethod.valueOf(request.getMethod());
        originUrlResponseBean.setMethod(method);
        // url
        StringBuilder originUrlBuilder = new StringBuilder(request.getRequestURI());
        // 参数,url里的参数
        String queryString = WebUtil.getQueryString(request);
        // One rebuilt key=value piece per decoded key, used to rebuild the query part of the
        // origin URL.
        Map<String, String> queryStringParaMap = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(queryString)){
            for (String queryStringPara :queryString.split("&")){
                // Each piece is split at =. A piece such as flag with no = still gives a
                // one-element array and is kept. A piece that is only = splits into an empty array
                // and is skipped.
                String[] queryStringParaArray = queryStringPara.split("=");
                if (ArrayUtils.isNotEmpty(queryStringParaArray)) {
                    String originalKey = queryStringParaArray[0];
                    String decodedKey = URLDecoder.decode(originalKey, "UTF-8");
                    // The map is keyed by the decoded key, so "a=1&a=2" leaves one entry for "a". The
                    // value comes from the request parameter, looked up by the decoded key and
                    // re-encoded as UTF-8.
                    queryStringParaMap.put(decodedKey, originalKey + "=" + URLEncoder.encode(NetworkUtil
                            .getHTTPRequestEncodeParameter(request, decodedKey, false) ,"UTF-8"));
                }
            }
            // The pieces come back in HashMap order, so a=1&b=2 may be rebuilt as b=2&a=1.
            originUrlBuilder.append("?").append(StringUtils.join("&", queryStringParaMap.values().toArray(new String[0])));
        }
        // These decoded keys are already carried in the URL.
        Set<String> queryKeySet = queryStringParaMap.keySet();
        // 表单参数
        Map<String, String> parameterMap = new HashMap<String, String>();
        // The servlet parameter map holds both query-string and form parameters. The check against
        // queryKeySet keeps only the parameters that did not come from the query string.
        for (Object para : request.getParameterMap().entrySet()){
            Map.Entry entry = (Map.Entry)para;
            String key = entry.getKey().toString();
            if (!queryKeySet.contains(key)) {
                // Unlike the query values, these are stored without URL encoding, because they
                // travel in the bean's parameter map rather than in the URL.
                String value = NetworkUtil.getHTTPRequestEncodeParameter(request, key, false);
                parameterMap.put(key, value);
            }
        }
        // The origin URL is the request URI plus the rebuilt query, with no scheme, host or
        // context changes.
        originUrlResponseBean.setOriginUrl(originUrlBuilder.toString());
        originUrlResponseBean.setParameters(parameterMap);
        return originUrlResponseBean;
    }
}
