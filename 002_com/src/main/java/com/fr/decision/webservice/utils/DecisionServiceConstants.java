/*
 * Shared constants for the decision web service. They cover name and path separators, key-value
 * service names, timeouts in milliseconds, web socket parameter names, token names and fixed
 * limits. None of them carries behaviour, but callers depend on the exact values, so changing one
 * changes what every caller reads and writes.
 */
package com.fr.decision.webservice.utils;

public class DecisionServiceConstants {

    /**
     * A multi-character separator, so splitting must match the whole string: a-_-b splits into a
     * and b.
     */
    public static final String FULL_PATH_SPLITTER = "-_-";

    /**
     * This is a placeholder, not a usable URL, until it is rendered, as RedirectAction does with
     * the basic config provider's render.
     */
    public static final String MAIN_PAGE_URL = "${fineServletURL}";

    /**
     * Header name, and the value that header carries for XMLHttpRequest calls.
     */
    public static final String X_REQUEST_HEADER = "X-Requested-With";
    public static final String XML_HTTP_REQUEST = "XMLHttpRequest";

    // 部门岗位拼接符
    public static final String DEPARTMENT_POST_SPLITTER = "@@@";

    /**
     * Joins a department name and a post name, so Sales and Manager become Sales-Manager.
     */
    public static final String DEP_POST_NAME_CONCAT = "-";

    public static final String DEPARTMENT_FULL_PATH_SPLITTER = ",";

    public static final int DEPARTMENT_POST_NODE_NUM = 10;

    // 部门根节点
    public static final String DECISION_DEP_ROOT = "decision-dep-root";

    public static final String DECISION_DEP_ROOT_NAME = "root";

    public static final String DECISION_NO_DEP_ROLES = "decision-no-dep-roles";

    public static final String DEFAULT_USER_PASSWORD = "123456";

    /**
     * 记住密码过期时间为14天
     */
    public static final long REMEMBER_PASSWORD_LIFE = 14 * 24 * 60 * 60 * 1000L;

    /**
     * If passed to a servlet Cookie's setMaxAge, a negative age makes the browser drop the cookie
     * when it closes.
     */
    public static final int DEFAULT_COOKIE_LIFE = -1;

    // 操作返回结果
    public static final String OPERATION_SUCCESS = "success";
    public static final String OPERATION_FAIL = "fail";

    // Redis Map的键值
    public static final String LOGIN_STATUS_SERVICE = "login";

    /**
     * Name of the key-value service for saved origin URLs.
     */
    public static final String ORIGIN_URL_STATUS_SERVICE = "originUrl";

    public static final String SLIDER_STATUS_SERVICE = "slider";
    public static final String CAPTCHA_STATUS_SERVICE = "captcha";

    /**
     * 验证码尝试次数限制
     */
    public static final String CAPTCHA_CHECK_LIMIT_SERVICE = "captchaCheckLimit";

    public static final String API_CALL_LIMIT_SERVICE = "apiCallLimit";
    public static final String UPDATE_STATUS_SERVICE = "update";

    public static final String CONNECTION_STATUS_SERVICE = "connection";

    public static final String LOG_STATUS_SERVICE = "log";

    public static final String SUPER_USER_SERVICE = "superUser";

    public static final String SYNC_USER_PROCESS_SERVICE = "syncUser";

    public static final String SYNC_FAIL_REMIND_FLAG = "syncFailRemindFlag";

    public static final String SYNC_CLOSE_DONE = "syncClose";

    /**
     * License自动迁移的验证码
     */
    public static final String LIC_MIGRATE_CAPTCHA_SERVICE = "licMigrateCaptcha";

    /**
     * License自动迁移的验证码 检查尝试次数限制
     */
    public static final String LIC_MIGRATE_CAPTCHA_LIMIT_SERVICE = "licMigrateCaptchaLimit";

    /**
     * 跳转链接的标签key
     */
    public static final String HYPER_LINK_TOKEN_SERVICE = "hyperlinkToken";

    /**
     * 修改密码列表的服务
     */
    public static final String PASSWORD_CHANGE_BLOCK_SERVICE = "passwordChangeBlock";

    /**
     * 备份恢复状态信息
     */
    public static final String BACKUP_STATUS_SERVICE = "backupStatusService";

    /**
     * 注册提醒模块服务
     */
    public static final String REGISTER_REMINDER_SERVICE = "registerReminderModuleService";

    /**
     * 数据库写入锁
     */
    public static final String DB_WRITER_LOCKER_SERVICE = "dbWriterLocker";

    /**
     * 消息组件 -> 删除一段时间前的消息
     */
    public static final String MESSAGE_AFTER_DELETE = "message_after_delete";

    /**
     * 服务间通知：国际化相关缓存通知
     */
    public static final String DECISION_I18N_CACHE_FORCE_REFRESH_STATUS = "decisionI18nCacheForceRefreshStatus";
    public static final String DECISION_CACHE_FORCE_REFRESH = "forceRefresh";

    // 验证码相关常量
    public static final int CAPTCHA_LENGTH = 6;                     // 验证码长度
    /**
     * 10 * 60 * 1000L = 600,000 ms, and the L suffix makes the product long.
     */
    public static final long CAPTCHA_TIMEOUT = 10 * 60 * 1000L;     // 验证码超时时间(10分钟)
    /**
     * 60 * 1000 = 60,000 ms, held as an int.
     */
    public static final int CAPTCHA_STATUS_TIMEOUT = 60 * 1000;     // 验证码状态超时时间（1分钟）

    /**
     * 3,600,000 ms. RedirectAction takes its timeout from the login config provider rather than
     * from this constant.
     */
    public static final long LOGIN_TIMEOUT = 60 * 60 * 1000L;         // 登录超时时间（1小时）

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic, which stays under the int
     * limit of 2,147,483,647. A period of 30 days computed the same way would overflow without an
     * L suffix.
     */
    public static final int SYNC_USER_STATUS_TIMEOUT = 24 * 60 * 60 * 1000; //同步用户状态缓存时间（1天）

    /**
     * 自动迁移 验证码
     */
    public static final int LIC_MIGRATE_CAPTCHA_TIMEOUT = 30 * 60 * 1000; //验证码同步缓存失效时间（30分钟）

    /**
     * 自动迁移 验证码尝试尝试错误上限
     */
    public static final int LIC_Migrate_CAPTCHA_MAX_FAILURE = 3; //验证码尝试尝试错误上限

    // 数据决策管理系统创建者
    public static final String DESIGNER_CREATOR = "designer";

    /**
     * Milliseconds per second, so 5 * MILLISECOND = 5000.
     */
    public static final int MILLISECOND = 1000;

    // 一次性获取数据库结果上限
    public static final int MAX_OBTAIN_ONCE = 500;

    // 默认密码
    public static final String DEFAULT_PASSWORD = "********";


    public static final String WEB_SOCKET_SERVICE = "fine_web_socket_service";

    public static final String WEB_SOCKET_TOKEN_NAME = "token";

    public static final String WEB_SOCKET_WSID_NAME = "wsid";

    /**
     * Same value as DECISION_USERNAME; the two are separate constants, so changing one leaves the
     * other as it was.
     */
    public static final String WEB_SOCKET_USER_NAME = "username";

    /**
     * IPv4 and IPv6 loopback literals. Together with LOCALHOST they are three spellings of the
     * local machine.
     */
    public static final String IPV4 = "127.0.0.1";

    public static final String IPV6 = "0:0:0:0:0:0:0:1";

    public static final String LOCALHOST = "localhost";

    public static final String MONGO_DB_PREFIX = "$";

    public static final String CLASS_FILE_SUFFIX = ".class";

    // token
    public static final String FINE_AUTH_TOKEN_NAME = "fine_auth_token";
    public static final String FINE_AUTH_TOKEN_NAME_HYPERLINK = "fine_hyperlink";
    // 数字签名
    public static final String FINE_DIGITAL_SIGNATURE = "fine_digital_signature";

    /**
     * 进度的服务
     */
    public static final String DATA_TRANSFER_PROGRESS_SERVICE = "data_transfer_progress_service";

    /**
     * 最大参数数量
     */
    public static final int MAX_PARAM_NUM = 500;

    /**
     * 内置名称
     */
    public static final String PARAM_SCRIPT_TAG = "scriptTag";
    public static final String PARAM_STYLE_TAG = "styleTag";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_CHARSET = "charset";

    /**
     * Same limit of 3 as LIC_Migrate_CAPTCHA_MAX_FAILURE, but kept separate, so each can change on
     * its own.
     */
    public static final int CAPTCHA_MAX_FAILURE = 3; //验证码尝试尝试错误上限

    public static final String FINE_REMEMBER_LOGIN = "fine_remember_login";

    public static final String CONNECTION_CREATOR = "creator";

    // 连接编辑权限
    public static final String CONNECTION_GET_EDIT_LOCK = "getConnectionStatus";
    /**
     * Paired with CONNECTION_GET_EDIT_LOCK: one key for taking the connection edit lock, one for
     * releasing it.
     */
    public static final String CONNECTION_SHUTDOWN_EDIT_LOCK = "shutdownConnectionStatus";

    // HTTP请求的entry id
    public static final String DECISION_ENTRY_ID = "entryId";

    // HTTP公共请求的参数
    public static final String DECISION_USERNAME = "username";

    // 远程服务器地址
    public static final String DEFAULT_SSH_IP = "hostname";

    public static final String FINE_REFRESH_TOKEN = "fineRefreshToken";
}
