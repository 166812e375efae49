/*
 * Serves the HTTP endpoints that manage data connections: listing, adding, updating, deleting and
 * testing them, inspecting pools, drivers and licences, configuring Kerberos (keytab, krb5.conf,
 * principals, KDC timeout) and uploading certificates. Each handler is stateless and follows the
 * same path: it optionally resolves the caller from the request through the UserService singleton,
 * passes that identity and the request data to the ConnectionService singleton, and wraps the
 * result in a Response. The class holds no fields, so no state is shared between calls and no call
 * order is required; any state lives behind the two singletons.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.data.config.KdcTimeoutConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.DecisionHostChecker;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.kerberos.KerberosInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.startup.web.hidden.JsonHiddenResponseBody;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

/**
 * Every handler below inherits the /{version}/config/connection prefix and the class-level
 * VisitRefer value, so each method mapping is relative to that prefix; methods that set
 * VisitRefer(required = false) override it for their own route only.
 */
@Controller
@VisitRefer(refer = "decision-management-connection")
@RequestMapping("/{version}/config/connection")
public class ConnectionsResource {

    /**
     * 查询所有数据连接
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param keyword     关键词，可选
     * @return 相应体
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getConnectionsInfos(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestParam(value = "keyword", required = false) String keyword)
            throws Exception {
        // The caller's user id is read from the request and is the only filter handed to
        // getConnections, so what is listed depends on the service's per-user rules; the returned
        // collection is sent as the body via Response.ok.
        return Response
                .ok(ConnectionService.getInstance().getConnections(UserService.getInstance().getCurrentUserId(req)));
    }

    /**
     * 获取数据连接的连接池信息
     *
     * @param req            请求
     * @param res            响应
     * @param version        版本号
     * @param connectionName 数据连接名称
     * @return 相应体
     */
    @RequestMapping(value = "/pool/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getConnectionPoolInfo(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version,
                                          @RequestParam("connectionName") String connectionName) throws Exception {
        // Both the current user id and the connectionName query parameter go to the service, so
        // pool information is looked up per user and per connection name; a request without
        // connectionName fails binding before this method runs, because the parameter is required.
        return Response.ok(ConnectionService.getInstance()
                .getConnectionPoolInfo(UserService.getInstance().getCurrentUserId(req), connectionName));
    }

    /**
     * 根据权限类型查询所有数据连接
     *
     * @param req           请求
     * @param res           响应
     * @param version       版本号
     * @param privilegeType 权限类型
     * @param keyword       关键词
     * @return 响应体
     */
    @RequestMapping(value = "/list/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @JsonHiddenResponseBody(ConnectionInfoBean.class)
    public Response getConnectionsInfos(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @PathVariable("privilegeType") int privilegeType,
                                        @RequestParam(value = "keyword", required = false) String keyword)
            throws Exception {
        // privilegeType is bound from the path as an int, so a non-numeric segment fails
        // conversion before this body executes; it is passed with the user id to the two-argument
        // getConnections overload, and the result is serialized through JsonHiddenResponseBody
        // with ConnectionInfoBean as its type argument rather than through ResponseBody.
        return Response.ok(ConnectionService.getInstance()
                .getConnections(UserService.getInstance().getCurrentUserId(req), privilegeType));
    }

    /**
     * 添加数据连接配置
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param bean        数据连接配置
     * @return 响应体
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    @DecisionHostChecker
    public Response addConnectionsConfig(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestBody @Valid ConnectionInfoBean bean) throws Exception {
        // The bean has already passed @Valid bean validation when this line runs, so a constraint
        // violation rejects the request before any service call; success is returned only if
        // addConnection completes without throwing, since any exception propagates out of the
        // handler.
        ConnectionService.getInstance().addConnection(UserService.getInstance().getCurrentUserId(req), bean);
        return Response.success();
    }

    /**
     * 删除数据连接配置
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param bean        数据连接配置
     * @return 响应体
     */
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteConnectionInfo(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestBody ConnectionInfoBean bean) throws Exception {
        // Only the connection name is taken from the body, so the other bean fields play no part
        // in the delete; the body is not validated here, unlike add and update.
        ConnectionService.getInstance()
                .deleteConnection(UserService.getInstance().getCurrentUserId(req), bean.getConnectionName());
        return Response.success();
    }

    /**
     * 更新数据连接配置
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param bean        数据连接配置
     * @return 响应体
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    @DecisionHostChecker
    public Response updateConnectionInfo(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestBody @Valid ConnectionInfoBean bean) throws Exception {
        // Mirrors add: the validated bean and the current user id go to updateConnection, and
        // success is reached only when that call returns normally.
        ConnectionService.getInstance().updateConnection(UserService.getInstance().getCurrentUserId(req), bean);
        return Response.success();
    }

    /**
     * 测试数据连接是否可以正常连接数据库
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param testBean    数据连接配置
     * @return 响应体
     */
    @RequestMapping(value = "/test", method = RequestMethod.POST)
    @ResponseBody
    @DecisionHostChecker
    public Response testConnectionData(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestBody ConnectionInfoBean testBean) throws Exception {
        // The metric is submitted before the test runs, so a test attempt is recorded even when
        // testConnection later throws.
        MetricRegistry.getMetric().submit(
                OperateMessage.build("Dec-Data_Connection", "Dec-Data_Connection_Manage",
                        testBean.getConnectionName(), "Dec-Log_Test_Connection"));
        // The test result comes back as a String array and is returned unchanged as the response
        // data; how its entries are laid out is decided by ConnectionService.
        String[] data = ConnectionService.getInstance().testConnection(UserService.getInstance().getCurrentUserId(req), testBean);
        return Response.ok(data);
    }

    /**
     * 根据driver信息匹配对应的加载路径
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param testBean    数据连接配置
     * @return 响应体
     */
    @RequestMapping(value = "/driver/path", method = RequestMethod.POST)
    @ResponseBody
    @DecisionHostChecker
    public Response getDriverLoadPath(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody ConnectionInfoBean testBean) throws Exception {
        // The driver information carried in the bean is resolved by the service to a single path
        // string, scoped by the current user id, and returned as-is.
        String data = ConnectionService.getInstance().getDriverPath(UserService.getInstance().getCurrentUserId(req), testBean);
        return Response.ok(data);
    }

    /**
     * 测试数据连接驱动是否存在冲突
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param driver      数据连接驱动
     * @param path        数据连接路径
     * @return 响应体
     */
    @RequestMapping(value = "/test/driver/conflict", method = RequestMethod.GET)
    @ResponseBody
    @DecisionHostChecker
    public Response testDriverConflict(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestParam("driver") String driver,
                                       @RequestParam("path") String path) throws Exception {
        // Both driver and path are required query parameters; the service's boolean verdict for
        // this user is returned directly as the data.
        boolean result = ConnectionService.getInstance().
                testDriverConflict(UserService.getInstance().getCurrentUserId(req), driver, path);
        return Response.ok(result);
    }

    /**
     * 关闭数据连接
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param connectionId      数据连接id
     * @return 响应体
     */
    @RequestMapping(value = "/{connectionId}/status", method = RequestMethod.GET)
    @ResponseBody
    public Response shutdownConnection(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @PathVariable("connectionId") String connectionId) throws Exception {
        // Unlike the other handlers, this one identifies the caller by user name from
        // getUserByRequest rather than by user id, and the connection by its id from the path
        // rather than by name.
        ConnectionService.getInstance().shutdownConnection(UserService.getInstance().getUserByRequest(req).getUserName(), connectionId);
        return Response.success();
    }

    /**
     * 获取数据连接的许可信息
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @return 响应体
     */
    @RequestMapping(value = "/lic/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getConnectionLicInfo(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version) throws Exception {
        // No user identity is passed, so every caller receives the same licence information from
        // the service.
        return Response.ok(ConnectionService.getInstance().getConnectionLicInfo());
    }

    /**
     * 设置连接信息开启kerberos认证模式
     *
     * @param req            请求
     * @param res            响应
     * @param version        版本号
     * @param connectionName 数据连接名称
     * @param useJaas        是否使用jaas
     * @return 响应体
     */
    @DecisionConfigChecker
    @RequestMapping(value = "/useJaas", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public Response setJaas(HttpServletRequest req, HttpServletResponse res,
                            @PathVariable("version") String version,
                            @RequestParam("connectionName") String connectionName,
                            @RequestParam("useJaas") boolean useJaas) throws Exception {
        // The connection is addressed only by name and no user id is passed to setJaas; the
        // boolean query parameter is bound as required, so a missing useJaas fails binding before
        // this call.
        ConnectionService.getInstance().setJaas(connectionName, useJaas);
        return Response.success();
    }

    /**
     * 上传认证文件(表单提交)
     *
     * @param req             请求
     * @param res             响应
     * @param version         版本号
     * @param keytabPath      keytab文件路径
     * @param krb5Path        krb5.conf文件路径
     * @param fileName           文件名
     * @return 响应体
     */
    @RequestMapping(value = "/upload/keytab", method = RequestMethod.POST)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResponseBody
    public Response uploadKeytab(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestParam("keytabPath") String keytabPath,
                                @RequestParam("krb5ConfPath") String krb5Path,
                                @RequestParam("filename") String fileName) throws Exception {
        // A KerberosInfoBean is built from the two path parameters with an empty string for its
        // third field, and the raw request is handed to the service together with the file name;
        // the service's return value becomes the response data.
        return Response.ok(ConnectionService.getInstance().uploadKeytab(req, fileName, new KerberosInfoBean(keytabPath, krb5Path, "")));
    }

    /**
     * 上传krb5.conf文件
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param keytabPath  设置的keytab文件路径
     * @param principal  principal
     * @return 响应体
     */
    @RequestMapping(value = "/upload/krb5", method = RequestMethod.POST)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResponseBody
    public Response uploadKrb5(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                               @RequestParam("keytabPath") String keytabPath,
                               @RequestParam("principal") String principal) throws Exception {
        // Here the bean carries the keytab path and the principal, with an empty string in the
        // krb5 path position, and the raw request goes to uploadKrb5 along with it.
        return Response.ok(ConnectionService.getInstance().uploadKrb5(req, new KerberosInfoBean(keytabPath, "", principal)));
    }

    /**
     * 切换principal
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param bean        kerberos认证信息
     * @return 响应体
     */
    @RequestMapping(value = "/switch/principal", method = RequestMethod.POST)
    @ResponseBody
    public Response switchPrincipal(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody KerberosInfoBean bean) throws Exception {
        // The Kerberos bean is deserialized from the JSON body and passed straight to
        // switchPrincipal without any user id; the service result is returned as the data.
        return Response.ok(ConnectionService.getInstance().switchPrincipal(bean));
    }

    /**
     * 获取principals
     *
     * @param req         请求
     * @param res         响应
     * @param version     版本号
     * @param keytabPath  设置的keytab文件路径
     * @return 响应体
     */
    @RequestMapping(value = "/principals", method = RequestMethod.GET)
    @ResponseBody
    public Response getPrincipals(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestParam("keytabPath") String keytabPath) throws Exception {
        // The principals are looked up by the keytab path alone, as supplied in the query string.
        return Response.ok(ConnectionService.getInstance().getPrincipals(keytabPath));
    }

    /**
     * 设置kdc登录超时时间
     */
    @RequestMapping(value = "/kdc/timeout", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Data_Connection", item = "Dec-Module_Connection_Management", resource = "Dec-Dcm_Connection_Timeout_Detection", operate = "Dec-Log_Update")
    public Response setKdcTimeout(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestParam("timeout") int timeout) {
        // The timeout is bound as an int and handed to the service unchecked, so any range rule
        // for it is left to setKdcTimeout; the DecisionControllerLog annotation attaches an
        // update-log record to this endpoint.
        ConnectionService.getInstance().setKdcTimeout(timeout);
        return Response.success();
    }

    /**
     * 获取kdc登录超时时间
     */
    @RequestMapping(value = "/kdc/timeout", method = RequestMethod.GET)
    @ResponseBody
    public Response getKdcTimeout(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version) {
        // The value is read directly from the KdcTimeoutConfig singleton rather than through
        // ConnectionService, and is returned through Response.success with the value rather than
        // Response.ok.
        return Response.success(KdcTimeoutConfig.getInstance().getTimeout());
    }

    /**
     * 是否限制数据连接类型
     */
    @RequestMapping(value = "/databasetype/limit", method = RequestMethod.GET)
    @ResponseBody
    public Response getDatabaseTypeLimited(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) {
        // Returns the service's answer on whether database types are limited; no user identity is
        // involved.
        return Response.ok(ConnectionService.getInstance().limitDatabaseType());
    }

    /**
     * 获取简道云的所有应用列表
     *
     * @param req            请求
     * @param connectionInfo 简道云数据连接信息
     * @return 相应体
     */
    @RequestMapping(value = "/jdy/app/all", method = RequestMethod.POST)
    @ResponseBody
    @DecisionHostChecker
    public Response getAllAppList(HttpServletRequest req, HttpServletResponse res, @RequestBody ConnectionInfoBean connectionInfo) throws Exception {
        // The bean from the body is passed without a user id; this handler declares no version
        // parameter even though the class mapping contains the {version} variable.
        return Response.ok(ConnectionService.getInstance().getJDYAllAppList(connectionInfo));
    }
    /**
     * 上传简道云 ssl证书（表单提交）
     *
     * @param request 请求
     */
    @RequestMapping(value = "/jdy/ssl/cert/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public Response uploadJDYSSLCertificate(HttpServletRequest request,
                                            @RequestParam("filename") String filename,
                                            @RequestParam("connectionName") String connectionName) throws Exception {
        // The arguments are passed as connection name then file name, the reverse of the parameter
        // order in this method's signature; success is returned only if the upload does not throw.
        ConnectionService.getInstance().uploadJDYSSLCertificate(request, connectionName, filename);
        return Response.success();
    }
}
