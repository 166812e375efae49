/*
 * Static helpers shared by servlet request handlers: they read request parameters, write JSON
 * success or error bodies, turn Java values into JSON-ready values, render templates to the
 * response, build a request's parameter map with the logged-in user's details, resolve tokens,
 * locale and page number, emit CSS and JS tags, and forward requests. Many methods only delegate
 * to NetworkHelper, NetworkUtil, WebUtil or BaseWebUtils. The parameter path starts in
 * parameters4SessionIDInfor. It merges collector sources, adds the locale and strips filter
 * parameters. It then resolves a user from the token and fills the user keys either fresh or from
 * the saved session map. The "AutoClose" writers go through printAsJSON and printAsString, while
 * the plain flush methods only print on a writer the caller owns.
 */
package com.fr.web.utils;

import com.fr.BaseWebUtils;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.param.ParameterSource;
import com.fr.base.param.ParameterSourceCollector;
import com.fr.cache.type.AttachmentScope;
import com.fr.config.ConfigContext;
import com.fr.data.NetworkHelper;
import com.fr.general.FArray;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.web.CutPageParameter;
import com.fr.general.web.ParameterConstants;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONHolder;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.platform.scaffold.utils.WebUtil;
import com.fr.plugin.injectable.PluginModule;
import com.fr.script.Calculator;
import com.fr.security.TokenProcessorManager;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.RequestParameterCollector;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Device;
import com.fr.stable.web.Format;
import com.fr.stable.web.SessionProvider;
import com.fr.state.SateVariableManager;
import com.fr.web.AttachmentHelper;
import com.fr.web.ImportJsCssProvider;
import com.fr.web.ResourceType;
import com.fr.web.core.dispatch.Dispatcher;
import com.fr.web.middle.SimpleUser;

import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jetbrains.annotations.Nullable;

/**
 * 跟WEB页面内容生成相关的函数集合
 */
public class WebUtils {
    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * The class holds only static methods, so the private constructor blocks instantiation.
     */
    private WebUtils() {
    }

    /**
     * 获取请求中的参数拼接成"?key=xxx&key2=xxx..."
     *
     * @param request 请求
     * @return "?key=xxx&key2=xxx..."
     */
    public static String getQueryString(HttpServletRequest request) {
        return WebUtil.getQueryString(request);
    }

    /**
     * 获取请求中的参数
     *
     * @param req      请求
     * @param para_key 参数名
     * @return 参数值
     */
    @Nullable
    public static String getHTTPRequestParameter(HttpServletRequest req, String para_key) {
        return NetworkHelper.getHTTPRequestParameter(req, para_key);
    }

    /**
     * Returns the raw "__cutpage__" value only when that key's business parameter definition
     * accepts it through checkValid; any rejected value comes back as null.
     */
    public static @Nullable String getCutPage(HttpServletRequest req) {
        String cutPage = NetworkHelper.getHTTPRequestParameter(req, "__cutpage__");
        if (ParameterConstants.getBusinessParameter("__cutpage__").checkValid(cutPage)) {
            return cutPage;
        }
        return null;
    }

    public static boolean isForcedPageV(HttpServletRequest req) {
        String cutPage = NetworkHelper.getHTTPRequestParameter(req, "__cutpage__");
        // The cast requires the business parameter registered under "__cutpage__" to be a
        // CutPageParameter; any other type throws ClassCastException here.
        return ((CutPageParameter) ParameterConstants.getBusinessParameter("__cutpage__")).isV(cutPage);
    }

    /**
     * 根据多个参数名获取请求中的参数
     *
     * @param req    请求
     * @param keyArr 参数名数组
     * @return 参数值
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String... keyArr) {
        return NetworkHelper.getHTTPRequestParameter(req, keyArr);
    }

    /**
     * @param req      请求
     * @param para_key 参数名
     * @return 获取布尔型参数
     */
    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String para_key) {

        return NetworkHelper.getHTTPRequestBoolParameter(req, para_key);
    }

    /**
     * @param req      请求
     * @param para_key 参数名
     * @return 获取Int型参数
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String para_key) {
        // Uses -1 as the default, so callers cannot tell an absent parameter from one whose value
        // is -1.
        return getHTTPRequestIntParameter(req, para_key, -1);
    }

    /**
     * @param req      请求
     * @param para_key 参数名
     * @param def      默认值
     * @return 获取Int型参数
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String para_key, int def) {
        return NetworkHelper.getHTTPRequestIntParameter(req, para_key, def);
    }

    /**
     * 根据请求获取标题
     *
     * @param request 请求
     * @return 标题
     */
    public static String getReportTitleFromRequest(HttpServletRequest request) {
        // Keys are tried in a fixed order: viewlet, viewlets, reportlet, reportlets, resultlet;
        // the first non-null value wins. A request with both reportlet=a.cpt and viewlet=b.frm
        // returns b.frm, and with none of the five the result is null.
        String title = getHTTPRequestParameter(request, "viewlet");
        if (title == null) {
            title = getHTTPRequestParameter(request, "viewlets");
        }
        if (title == null) {
            title = getHTTPRequestParameter(request, "reportlet");
        }
        if (title == null) {
            title = getHTTPRequestParameter(request, "reportlets");
        }
        if (title == null) {
            title = getHTTPRequestParameter(request, "resultlet");
        }
        return title;
    }

    /**
     * 构造路径
     *
     * @param req 请求
     * @return 构造完整的URL
     */
    public static String createServletURL(HttpServletRequest req) {
        return NetworkHelper.createServletURL(req);
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return WebUtil.createPrintWriter(res);
    }

    /**
     * 返回成功消息(自动关流)
     *
     * @param request  client request
     * @param response 响应
     * @param jo       返回的数据
     */
    public static void flushSuccessMessageAutoClose(HttpServletRequest request, HttpServletResponse response, JSONObject jo) throws Exception {

        // The request argument is not used; the object is serialized and handed to printAsString,
        // which decides how the response stream is finished.
        printAsJSON(response, jo);
    }

    /**
     * 返回成功消息(自动关流)
     */
    public static void flushSuccessMessageAutoClose(HttpServletRequest request, HttpServletResponse response, JSONArray ja) throws Exception {

        printAsJSON(response, ja);
    }

    /**
     * 返回成功消息
     */
    public static void flushSuccessMessage(HttpServletRequest request, HttpServletResponse response, PrintWriter writer, JSONArray ja) throws Exception {
        // Only prints on the caller's writer, with no flush or close, so the caller must finish
        // the stream after the last write.
        writer.print(ja.toString());
    }

    /**
     * 返回成功消息
     */
    public static void flushSuccessMessage(HttpServletRequest request, HttpServletResponse response, PrintWriter writer, JSONObject jo) throws Exception {
        writer.print(jo.toString());
    }

    /**
     * 返回失败消息(自动关流)
     */
    public static void flushFailureMessageAutoClose(HttpServletRequest request, HttpServletResponse response, int errorCode, String errorMsg) throws Exception {

        flushFailureMessageAutoClose(request, response, errorCode, errorMsg, null);
    }

    /**
     * 返回失败消息(自动关流) 带额外msg
     */
    public static void flushFailureMessageAutoClose(HttpServletRequest request, HttpServletResponse response, int errorCode, String errorMsg, JSONObject extraMsg) throws Exception {

        // An empty description is rejected before anything is written, so the response body is
        // untouched when this exception is thrown.
        if (StringUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException("The description of error code cannot be empty!");
        }
        printAsJSON(response, generateErrorCodeObject(errorCode, errorMsg, extraMsg));
    }

    /**
     * 返回失败消息
     */
    public static void flushFailureMessage(HttpServletRequest request, PrintWriter writer, int errorCode, String errorMsg, JSONObject extraMsg) throws Exception {

        // Same empty-message check as the auto-close variant, but the result goes to the caller's
        // writer, which is neither flushed nor closed here.
        if (StringUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException("The description of error code cannot be empty!");
        }
        writer.print(generateErrorCodeObject(errorCode, errorMsg, extraMsg).toString());
    }

    /**
     * Builds {"errorCode": code, "errorMsg": msg} and then copies every extraMsg entry on top.
     * Because the copies come later, an extra key named errorMsg replaces the message. For
     * example, extraMsg {"errorMsg":"x","hint":"y"} yields errorMsg "x" plus hint "y".
     */
    private static JSONObject generateErrorCodeObject(int errorCode, String errorMsg, JSONObject extraMsg) throws Exception {
        JSONObject object = JSONObject.create().put("errorCode", errorCode).put("errorMsg", errorMsg);
        if (extraMsg != null) {
            //这里不同的JSON实现类创建的接口不同，有些是string,有些是object，所以这里遍历一遍，保证string结构都能put到正确的实现类中
            Iterator it = extraMsg.keys();
            while (it.hasNext()) {
                String key = GeneralUtils.objectToString(it.next());
                object.put(key, extraMsg.get(key));
            }
        }
        return object;
    }

    /**
     * @param response 请求
     * @param encoding 编码方式
     * @return 创建PrintWriter
     */
    public static PrintWriter createPrintWriter(HttpServletResponse response, String encoding) throws IOException {
        return WebUtil.createPrintWriter(response, encoding);
    }

    public static void printAsJSON(HttpServletResponse res, JSONObject jo) throws Exception {
        printAsString(res, jo.toString());
    }

    public static void printAsJSON(HttpServletResponse res, JSONArray ja) throws Exception {
        printAsString(res, ja.toString());
    }

    public static void printAsString(HttpServletResponse res, String result) throws Exception {
        WebUtil.printAsString(res, result);
    }

    /**
     * 将java对象转换成js对象。
     *
     * @param o 对象
     * @return 转换结果
     * @throws JSONException 转换异常
     */
    public static Object object2JSONable(Object o) throws JSONException {
        // Width and height -1 fail the positive-size test below, so images take the unsized
        // attachment branch.
        return object2JSONable(o, -1, -1);
    }

    /**
     * 将java对象转换成js对象。
     *
     * @param o      对象
     * @param width  图片宽度
     * @param height 图片高度
     * @return 转换结果
     * @throws JSONException 异常
     */
    public static Object object2JSONable(Object o, int width, int height) throws JSONException {
        // Dates become an object carrying date_milliseconds. Images become attachment configs, and
        // other values fall through to JSONHolder.hold unless a branch below returns first.
        if (o instanceof Date) {
            //处理为js认识的date对象
            return new JSONObject().put("date_milliseconds", new Long(((Date) o).getTime()));
        }
        if (o instanceof Image) {
            //处理为js认识的图片
            if (height > 0 && width > 0) {
                return AttachmentHelper.addAttachment((Image) o, "png", width, height, AttachmentScope.DEFAULT).toConfig();
            } else {
                return AttachmentHelper.addAttachment((Image) o, AttachmentScope.DEFAULT).toConfig();
            }
        } else if (o instanceof Double) {
            // JSON numbers cannot be NaN or infinite, so these values are sent as their string
            // form. Finite doubles skip this return and reach JSONHolder.hold.
            if (((Double) o).isInfinite() || ((Double) o).isNaN()) {

                return GeneralUtils.objectToString(o);
            }
        } else if (o instanceof Float) {
            if (((Float) o).isInfinite() || ((Float) o).isNaN()) {

                return GeneralUtils.objectToString(o);
            }
        } else if (o instanceof FArray) {
            // FArray values are returned unchanged rather than wrapped by JSONHolder.
            return o;
        }
        return JSONHolder.hold(o);
    }

    public static ResourceType setResourceContentType(String path, HttpServletResponse response) {
        return WebUtil.setResourceContentType(path, response);
    }

    /**
     * 将模板内容写到response中
     *
     * @param path     模板路径
     * @param response 请求
     * @throws IOException 写异常
     */
    public static void dealWithTemplate(String path, HttpServletResponse response)
            throws IOException {
        // An empty map means the template is rendered with no caller-supplied parameters.
        writeOutTemplate(path, response, Collections.EMPTY_MAP);
    }

    /**
     * 根据路径获取模板并写到response中
     *
     * @param path     模板路径
     * @param response 请求
     * @param params   模板中的参数
     * @throws IOException 写异常
     */
    public static void writeOutTemplate(String path, HttpServletResponse response, Map params) throws IOException {
        // 重新生成各种格式数据。
        if (StableUtils.isDebug()) {
            // In debug mode the style and script files are regenerated on every call, before the
            // template is rendered.
            StableFactory.refreshTypeStyleFiles();
            StableFactory.refreshJavaScriptFiles();
        }
        PrintWriter writer = createPrintWriter(response);
        setResourceContentType(path, response);
        // Template output goes through the writer created above; params supply the template's
        // variables.
        TemplateUtils.dealWithTemplate(path, writer, params);
        writer.flush();
        // The writer is closed after flushing, so nothing more can be written to this response
        // afterwards.
        writer.close();
    }

    @Deprecated
    public static boolean invalidResourcePath(String path) {
        return BaseWebUtils.invalidResourcePath(path);
    }

    /**
     * Copies every request parameter into a new map except blank names and the reportlet, format
     * and op keys. Values are read through getHTTPRequestParameter, so each name maps to the
     * single value that helper returns.
     */
    public static Map createSessionIDParameterMap(HttpServletRequest req) throws Exception {
        Map parameterMap = new HashMap();
        Enumeration names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (StringUtils.isBlank(name)) {
                continue;
            }
            if (isSpecificParameters(name)) {
                continue;
            }
            parameterMap.put(name, getHTTPRequestParameter(req, name));
        }
        return parameterMap;
    }

    private static boolean isSpecificParameters(String name) {
        // Comparison ignores case, so "Format" or "OP" are excluded as well.
        return "reportlet".equalsIgnoreCase(name) || "format".equalsIgnoreCase(name) || "op".equalsIgnoreCase(name);
    }

    /**
     * 将map整理一遍后输出
     *
     * @param map 待整理的map
     * @return 整理后的map
     */
    public static Map<String, Object> dealWithExecuteParamMap(Map<String, Object> map) {
        // The contents of JSONObject values are first flattened into the output, and then the
        // original map is laid over them. On a key collision the top-level value wins, and the
        // JSONObject itself stays under its own key. For example, {"a":1,"p":{"a":2,"b":3}} yields
        // a=1, b=3 and p=the JSONObject.
        Map mapOut = new HashMap();

        if (map != null) {
            Iterator it = map.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = map.get(key);
                if (value instanceof JSONObject) {
                    Iterator entrys = ((JSONObject) value).iterator();
                    while (entrys.hasNext()) {
                        Map.Entry entryTem = (Map.Entry) entrys.next();
                        String entryKey = (String) entryTem.getKey();
                        mapOut.put(entryKey, ((JSONObject) value).getValue(entryKey));
                    }
                }
            }
            // This putAll runs after the flattening so that top-level entries override same-named
            // keys taken from nested JSON objects.
            mapOut.putAll(map);
        }

        // The reserved names in ParameterConstants.ALL are removed even when the input map is
        // null, in which case the result is an empty map.
        for (int i = 0; i < ParameterConstants.ALL.length; i++) {
            mapOut.remove(ParameterConstants.ALL[i]);
        }

        return mapOut;
    }

    public static String getWebINFPath(ServletContext context) {
        return BaseWebUtils.getWebINFPath(context);
    }

    /**
     * 需要包含登录过程中缓存的参数
     *
     * @param req 请求
     * @return 参数集合
     */
    public static Map<String, Object> parameters4SessionIDInforContainMPCache(HttpServletRequest req) {
        // Builds the normal parameter map first, so cached mobile parameters overwrite any
        // same-named keys, user keys included.
        Map<String, Object> parameters = parameters4SessionIDInfor(req);
        //获取登录时缓存的参数，取出后即从session中移除
        HttpSession session = req.getSession(false);
        if (session != null) {
            Object cacheObject = session.getAttribute("__FR_MOBILE_PARAM_CACHE__");
            if (cacheObject != null) {
                parameters.putAll((Map) cacheObject);
                // The cache is removed once it is read, so only the first request after it was
                // stored receives these parameters.
                session.removeAttribute("__FR_MOBILE_PARAM_CACHE__");
            }
        }
        return parameters;
    }

    /**
     * 获取session id传过去的参数
     *
     * @param req 请求
     * @return 参数集合
     */
    public static Map<String, Object> parameters4SessionIDInfor(HttpServletRequest req) {
        Map<String, Object> parameters = new HashMap<String, Object>();

        // A null request returns an empty mutable map without even a __locale__ entry.
        if (null == req) {// 传入的参数是null,当然返回空map
            return parameters;
        }

        // A plugin-registered "RequestParameterCollector" takes precedence; without one, the
        // default singleton collects the parameters.
        RequestParameterCollector requestParameterCollector = null;
        ExtraClassManagerProvider extraClassManagerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extraClassManagerProvider != null) {
            requestParameterCollector = (RequestParameterCollector) extraClassManagerProvider.getSingle("RequestParameterCollector");
        }
        if (requestParameterCollector == null) {
            requestParameterCollector = DefaultRequestParameterCollector.getInstance();
        }
        // The order of these putAll calls sets precedence: session, then attribute, then
        // parameter, then JSON, then input stream, with later sources overwriting earlier ones. If
        // the session holds a=1 and the URL has a=2, the result is a=2.
        parameters.putAll(requestParameterCollector.getParametersFromSession(req));
        parameters.putAll(requestParameterCollector.getParametersFromAttribute(req));
        parameters.putAll(requestParameterCollector.getParametersFromParameter(req));
        // JSON参数的解析需要用到上面已获取的参数
        parameters.putAll(requestParameterCollector.getParametersFromJSON(req, parameters));
        parameters.putAll(requestParameterCollector.getParametersFromReqInputStream(req));
        // __locale__ is always set last, so any same-named value from the sources above is
        // replaced by the resolved Locale.
        parameters.put("__locale__", getLocale(req));

        // Session filter parameters are stripped unless a non-null __redirect_from value is
        // present.
        if (parameters.get("__redirect_from") == null) {
            String[] rp = BaseSessionFilterParameterManager.getFilterParameters();
            for (int i = 0; i < rp.length; i++) {
                parameters.remove(rp[i]);
            }
        }
        SimpleUser simpleUser = getCurrentSimpleUserFromRequest(req);
        ParameterSourceCollector savedCollector = null;
        Map savedParameters = null;
        // The saved session namespace can carry a SessionProvider under "SessionIDInfor", which
        // supplies the collector and the parameters saved earlier for this session.
        NameSpace nameSpace = Calculator.getSavedSessionNameSpace();

        if (nameSpace != null) {
            SessionProvider si = (SessionProvider) nameSpace.getVariable("SessionIDInfor", null);
            if (si != null) {
                savedCollector = si.getCollector();
                savedParameters = si.getParameterMap();
            }
        }

        // Without a resolved user no user keys are added, but the parameters are still registered
        // with the saved collector as URL sources.
        if (simpleUser == null) {
            if (savedCollector != null) {
                savedCollector.putSources(parameters, ParameterSource.URL_SOURCE);
            }
            return parameters;
        }

        // User keys are computed fresh when the saved map lacks any of the three user keys or
        // names a different user. String.valueOf turns a null saved name into "null". When the
        // saved user matches, the saved values are copied instead of being looked up again.
        if (!containsUserInfo(savedParameters)) {
            dealWithDetailUserInfo(simpleUser, UserInfoHandleFactory.getUserDetailInfo(), parameters);

        } else if (!StringUtils.equals(simpleUser.getUsername(), String.valueOf(savedParameters.get("fine_username")))) {
            dealWithDetailUserInfo(simpleUser, UserInfoHandleFactory.getUserDetailInfo(), parameters);

        } else {
            setUserInfoFromMap(savedParameters, parameters);
        }

        // Registers the final parameter map with the saved collector under
        // ParameterSource.URL_SOURCE.
        if (savedCollector != null) {
            savedCollector.putSources(parameters, ParameterSource.URL_SOURCE);
        }

        return parameters;
    }

    /**
     * All three keys must be present; their values may still be null.
     */
    private static boolean containsUserInfo(Map<String, Object> parameters) {
        if (parameters == null) {
            return false;
        }
        return parameters.containsKey("fine_username") && parameters.containsKey("fine_position") && parameters.containsKey("fine_role");
    }

    /**
     * Copies each saved value under both its fine_ and fr_ key names, except the display name,
     * which only goes under fine_display_name. Any source key that is absent is written as null.
     */
    private static void setUserInfoFromMap(Map<String, Object> source, Map<String, Object> dest) {
        Object userName = source.get("fine_username");
        Object userPosition = source.get("fine_position");
        Object userRole = source.get("fine_role");

        dest.put("fine_username", userName);
        dest.put("fr_username", userName);
        dest.put("fine_display_name", source.get("fine_display_name"));

        dest.put("fine_position", userPosition);
        dest.put("fr_userposition", userPosition);

        dest.put("fine_role", userRole);
        dest.put("fr_authority", userRole);
    }

    /**
     * Username and display name are always written. Position and role are written only when detail
     * info is available and its lookup returns non-null, so otherwise those keys keep whatever the
     * earlier sources put there.
     */
    private static void dealWithDetailUserInfo(SimpleUser simpleUser, UserDetailInfo userDetailInfo, Map<String, Object> parameters) {
        String userName = simpleUser.getUsername();
        String displayName = simpleUser.getDisplayName();
        parameters.put("fine_username", userName);
        parameters.put("fr_username", userName);
        parameters.put("fine_display_name", displayName);

        if (userDetailInfo != null) {
            FArray userPosition = userDetailInfo.getDepartmentAndPost(userName);
            FArray userRole = userDetailInfo.getCustomRole(userName);
            if (userPosition != null) {
                parameters.put("fine_position", userPosition);
                parameters.put("fr_userposition", userPosition);
            }
            if (userRole != null) {
                parameters.put("fine_role", userRole);
                parameters.put("fr_authority", userRole);
            }
        }
    }

    /**
     * Lookup order: request attribute, then the cookie if the server config enables it, then the
     * request parameter, then the header. As a last step the cookie is read again whatever the
     * config says, so with the cookie flag off the cookie is still tried last.
     */
    private static String getToken(HttpServletRequest req) {
        // 优先取request attribute中的token
        String token = (String) req.getAttribute("fine_auth_token");
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }

        if (ServerConfig.getInstance().isTokenFromCookie()) {
            String checkCookie = NetworkHelper.getTokenFromCookie(req);
            if (!StringUtils.isEmpty(checkCookie)) {
                return checkCookie;
            }
        }

        String checkParameter = NetworkHelper.getTokenFromParameter(req);
        if (!StringUtils.isEmpty(checkParameter)) {
            return checkParameter;
        }

        String checkHeader = NetworkHelper.getTokenFromHeader(req);
        if (!StringUtils.isEmpty(checkHeader)) {
            return checkHeader;
        }

        return NetworkHelper.getTokenFromCookie(req);
    }

    /**
     * A blank token yields null. Any exception while resolving the user is logged at info level
     * and also yields null, and the caller then treats the request as having no user.
     */
    private static SimpleUser getCurrentSimpleUserFromRequest(HttpServletRequest req) {
        SimpleUser simpleUser = null;
        try {
            String token = WebUtils.getToken(req);
            if (StringUtils.isNotBlank(token)) {
                // The display name comes from the token's "description" parameter, converted with
                // toString.
                simpleUser = SimpleUser.create(TokenProcessorManager.getCurrentProcessor().getUsername(token), TokenProcessorManager.getCurrentProcessor().getParam(token, "description").toString());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("can't find username from request: {}", e.getMessage());
        }
        return simpleUser;
    }

    /**
     * 返回request和forward之前的原始url地址
     *
     * @param request 请求
     * @return 原始url地址
     */
    public static String getOriginalURL(HttpServletRequest request) {
        return NetworkHelper.getOriginalURL(request);
    }

    public static String getIpAddr(HttpServletRequest request) {
        return NetworkUtil.getIpAddr(request);
    }

    public static String getClientIpAddr(HttpServletRequest request) {
        return NetworkUtil.getClientIpAddr(request);
    }

    public static String dealWithIP(String ip) {
        return NetworkUtil.dealWithIP(ip);
    }

    /**
     * True for the wildcard address, a loopback address, or an address bound to one of this
     * machine's network interfaces. Host names may be resolved through DNS by getByName, and any
     * failure is logged and gives false.
     */
    public static boolean isLocalHost(String ip) {
        boolean rv = false;
        try {
            InetAddress inet = InetAddress.getByName(ip);
            if (inet.isAnyLocalAddress() || inet.isLoopbackAddress() || NetworkInterface.getByInetAddress(inet) != null) {
                rv = true;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return rv;
    }

    /**
     * An absent pn gives page 0. When Utils.string2Number returns null or the value is negative,
     * the result is Integer.MAX_VALUE, so "-1" maps to Integer.MAX_VALUE while "3" gives 3.
     */
    public static int receivePageNumber(HttpServletRequest req) {
        // get显示第几页的参数
        int pn = 0;
        String pnString = getHTTPRequestParameter(req, "pn");
        if (pnString != null) {
            Number number = Utils.string2Number(pnString);
            // pn is assigned inside the condition, so the second test checks the parsed value
            // itself.
            if (number == null || (pn = number.intValue()) < 0) {
                pn = Integer.MAX_VALUE;
            }
        }
        return pn;
    }

    public static Device getDevice(HttpServletRequest req) {
        return NetworkHelper.getDevice(req);
    }

    /**
     * 获取响应数据类型
     *
     * @param req 请求
     * @return 响应数据类型
     */
    public static Format getResponseContentFormat(HttpServletRequest req) {
        return NetworkHelper.getResponseContentFormat(req);
    }

    /**
     * 获取Locale
     *
     * @param req 请求
     * @return Locale
     */
    public static Locale getLocale(HttpServletRequest req) {
        // A null request falls back to the global context locale.
        if (req == null) {
            return GeneralContext.getLocale();
        }
        String localeText = getHTTPRequestParameter(req, "fr_locale");
        if (localeText == null) {
            localeText = getHTTPRequestParameter(req, "__fr_locale__");
        }
        // An empty fr_locale counts as absent here too. In that case a zh_CN browser locale
        // returns Locale.CHINA directly, and other locales continue to createLocale.
        if (StringUtils.isEmpty(localeText)) {
            if ("zh_CN".equals(String.valueOf(req.getLocale()))) {
                return Locale.CHINA;
            }
        }
        // The locale text is passed through XSS script stripping before parsing, and the request's
        // own locale is the fallback argument.
        return GeneralUtils.createLocale(StableUtils.replaceScript4Xss(localeText), req.getLocale());
    }

    /**
     * 获取css引用
     */
    public static String getCSSLinks(Calculator calculator) {
        return getCSSLinks(calculator, null);
    }

    /**
     * Each import string is rendered as a template with the calculator. Online URLs are used as
     * they are; other URLs get the fineContextPath prefix and a leading slash. For example,
     * "css/a.css" with context "/webroot" becomes "/webroot/css/a.css". Entries whose rendering
     * throws are skipped silently.
     */
    public static String getCSSLinks(Calculator calculator, ImportJsCssProvider provider) {
        String[] cssURLs = getImportedCSS(provider);
        StringBuilder sb = new StringBuilder();
        for (String str : cssURLs) {
            try {
                String url = TemplateUtils.render(str, calculator);

                sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
                if (IOUtils.isOnlineUrl(url)) {
                    sb.append(url);
                } else {
                    sb.append(SateVariableManager.get("fineContextPath")).append(url.startsWith("/") ? url : "/" + url);
                }

                sb.append("\"></link>").append('\n');
            } catch (Exception ignore) {
            }
        }
        return sb.toString();
    }

    /**
     * 获取js引用
     */
    public static String getJSLinks(Calculator cal) {
        return getJSLinks(cal, null);
    }

    public static String getJSLinks(Calculator calculator, ImportJsCssProvider provider) {
        return getJSLinks(calculator, provider, false);
    }

    /**
     * 获取全局js扩展
     *
     * @param calculator 算子
     * @param provider   js/css引用提供者
     * @param returnRaw  为true时直接返回，否则经过javascriptEncode
     * @return js引用
     */
    public static String getJSLinks(Calculator calculator, ImportJsCssProvider provider, boolean returnRaw) {
        // Global imports come first, then the provider's. Duplicates are removed before rendering,
        // and tags are built the same way as in getCSSLinks.
        String[] jsURLs = getImportedJS(provider);
        StringBuilder sb = new StringBuilder();
        for (String str : jsURLs) {
            try {
                String url = TemplateUtils.render(str, calculator);

                sb.append("<script type=\"text/javascript\" src=\"");
                if (IOUtils.isOnlineUrl(url)) {
                    sb.append(url);
                } else {
                    sb.append(SateVariableManager.get("fineContextPath")).append(url.startsWith("/") ? url : "/" + url);
                }

                sb.append("\"></script>").append('\n');
            } catch (Exception ignore) {
            }
        }
        // Unless returnRaw is true, the whole tag string is passed through javascriptEncode before
        // it is returned.
        return returnRaw ? sb.toString() : CodeUtils.javascriptEncode(sb.toString());
    }

    /**
     * Global imports are listed before provider imports, and the LinkedHashSet keeps first-seen
     * order while dropping duplicates. Unlike the JS version, exceptions here reach the caller.
     */
    private static String[] getImportedCSS(ImportJsCssProvider provider) {
        Set<String> set = new LinkedHashSet<String>();

        ImportJsCssProvider globalProvider = getGlobalWebAttr();
        if (globalProvider != null) {
            set.addAll(Arrays.asList(globalProvider.getCSSImport()));
        }

        if (provider != null) {
            set.addAll(Arrays.asList(provider.getCSSImport()));
        }
        return set.toArray(new String[0]);
    }

    /**
     * Resolves the class marked "ReportWebAttr" and returns its configured instance from
     * ConfigContext.
     */
    private static ImportJsCssProvider getGlobalWebAttr() {
        ImportJsCssProvider globalProvider = null;
        Class<? extends ImportJsCssProvider> clazz = StableFactory.getMarkedClass("ReportWebAttr", ImportJsCssProvider.class);
        globalProvider = ConfigContext.getConfigInstance(clazz);
        return globalProvider;
    }

    private static String[] getImportedJS(ImportJsCssProvider provider) {
        Set<String> set = new LinkedHashSet<String>();
        try {

            ImportJsCssProvider globalProvider = getGlobalWebAttr();
            if (globalProvider != null) {
                set.addAll(Arrays.asList(globalProvider.getJSImport()));
            }

            if (provider != null) {
                set.addAll(Arrays.asList(provider.getJSImport()));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
        } finally {
            // Returning from finally means the entries gathered before any failure are still
            // returned.
            return set.toArray(new String[0]);
        }
    }

    public static boolean needForwardRequest(HttpServletRequest req) {
        // True whenever the servlet path differs from "/" plus the configured servlet name.
        String servletUrl = "/" + ServerConfig.getInstance().getServletName();
        return !StringUtils.equals(req.getServletPath(), servletUrl);
    }

    public static void processForwardRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String servletUrl = "/" + ServerConfig.getInstance().getServletName();
        String pathInfo = req.getPathInfo();
        if (pathInfo == null) {
            // A request with no path info is sent to /view/report.
            pathInfo = "/view/report";
        }
        // Forwards to the servlet path plus the path info; servlet name "decision" with path info
        // "/v10/x" forwards to "/decision/v10/x".
        Dispatcher.application().forward(req, res, servletUrl + pathInfo);
    }
}
