/*
 * Gathers request parameter names as string constants and fills two shared maps once, in a static
 * initializer. One map links keyword names to display descriptions. The other links parameter
 * names to BusinessParameter objects that validate their values. Callers look up validators
 * through getBusinessParameter, which reads an unmodifiable view of the second map; the ALL array
 * lists the reserved names in a fixed order.
 */
package com.fr.general.web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用到的web参数常量
 *
 */
public abstract class ParameterConstants {
    /**
     * FILE holds the value "text", so compare against the value rather than the constant's name.
     */
    public static final String FILE = "text";
    public static final String IMAGE = "image";
    public static final String OTHER = "other";

    /**
     * Its keys are the 24 names in ALL plus VIEWLET. Most values repeat the upper-case constant
     * name; OP and _FRSCHEDULE are the exceptions.
     */
    public static final Map<String, String> KEY_WORD_DESCRIPTION_MAP = new HashMap<String, String>();
    /**
     * Keys equal the name() of the mapped object ("__cutpage__" and "__singlesheet__"), so a
     * lookup by request parameter name finds that parameter's validator.
     */
    public static final Map<String, BusinessParameter> BUSINESS_PARAMETER_MAP = new HashMap<String, BusinessParameter>();

    /**
     * viewlet
     */
    public static final String VIEWLET = "viewlet";

    /**
     * viewlets
     */
    public static final String VIEWLETS = "viewlets";
    /**
     * op
     */
    public static final String OP = "op";
    /**
     * formlet
     */
    public static final String FORMLET = "formlet";
    /**
     * 移动框架下用户名
     */
    public static final String FINE_USERNAME = "fine_username";
    /**
     * 移动框架下密码
     */
    public static final String FINE_PASSWORD = "fine_password";
    /**
     * 移动框架下昵称
     */
    public static final String FINE_DISPLAY_NAME = "fine_display_name";
    /**
     * 移动框架下角色
     */
    public static final String FINE_ROLE = "fine_role";
    /**
     * 移动框架下位置
     */
    public static final String FINE_POSITION = "fine_position";
    /**
     * 移动框架token
     */
    public static final String TOKEN_NAME = "fine_auth_token";

    /**
     * token前缀，注意必须有空格
     */
    public static final String AUTHORIZATION_PREFIX = "Bearer ";

    /**
     * 请求头
     */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * FR移动框架下用户名
     */
    @Deprecated
    public static final String FINE_OLD_USERNAME = "fr_username";
    /**
     * FR移动框架下密码
     */
    @Deprecated
    public static final String FINE_OLD_PASSWORD = "fr_password";
    /**
     * FR移动框架下角色
     */
    @Deprecated
    public static final String FINE_OLD_ROLE = "fr_authority";
    /**
     * FR移动框架下位置
     */
    @Deprecated
    public static final String FINE_OLD_POSITION = "fr_userposition";
    /**
     * SessionID
     */
    public static final String SESSION_ID = "sessionID";
    /**
     * reportlet
     */
    public static final String REPORTLET = "reportlet";
    /**
     * resultlet
     */
    public static final String RESULTLET = "resultlet";
    /**
     * reportlets
     */
    public static final String REPORTLETS = "reportlets";
    /**
     * __parameters__
     */
    public static final String __PARAMETERS__ = "__parameters__";
    /**
     * 移动端参数缓存id
     */
    public static final String __MPCACHEID__ = "__FR_MOBILE_PARAM_CACHE__";
    /**
     * __redirect__
     */
    public static final String __REDIRECT__ = "__redirect__";
    /**
     * report_xml
     */
    public static final String REPORT_XML = "reportXML";
    /**
     * edit_report_xml
     */
    public static final String EDIT_REPORT_XML = "editReportXML";
    /**
     * 导出pdf嵌入pdf
     */
    public static final String EXPORT_PDF_EMBED = "__embed__";
    /**
     * 跨服务器重定向
     */
    public static final String CLUSTER_REDIRECT = "cluster_redirect";
    /**
     * 跨服务器重定向
     */
    public static final String CLUSTER_REDIRECT_SHEAR = "__cluster_rd_share";
    /**
     * 跨服务器重定向
     * 来自于哪一个集群节点
     */
    public static final String REDIRECT_FROM = "__redirect_from";
    /**
     * 前一个页面编号
     */
    public static final String __PI__ = "__pi__";
    /**
     * 是否是调试模式
     */
    public static final String __ISDEBUG__ = "__isdebug__";
    /**
     * 是否是JMeter脚本
     */
    public static final String __ISJMETER__ = "__isjmeter__";
    /**
     * 导出文件名字
     */
    public static final String __FILENAME__ = "__filename__";
    /**
     * 是否显示导出按钮
     */
    public static final String __SHOWTOOLBAR__ = "__showtoolbar__";
    /**
     * 分片导出大小
     */
    public static final String __BYPAGESIZE__ = "__bypagesize__";
    /**
     * 是否只导出当前页
     */
    public static final String __SINGLESHEET__ = "__singlesheet__";
    /**
     * Flash导出第一页标记
     */
    public static final String __FLASH_FIRSTPAGEMARK__ = "__flashfirstpm__";
    /**
     * 导出PDF Word时累计页码
     */
    public static final String __CUMULATE_PAGE_NUMBER__ = "__cumulatepagenumber__";
    /**
     * 是否是定时任务运行
     */
    public static final String _FRSCHEDULE = "_frschedule";
    /**
     * 不满一页是否强制分页
     */
    public static final String __CUTPAGE__ = "__cutpage__";
    /**
     * 判断请求来自哪个客户端
     */
    public static final String __MOBOILEAPP__ = "__mobileapp__";

    /**
     * 预览时进度条
     */
    public static final String __PROCESSTASKID__ = "__processtaskid__";

    /**
     * 派送任务时进度条
     */
    public static final String __ALLPROCESSTASKID__ = "__allprocesstaskid__";

    /**
     * 得到保存仓库任务id
     */
    public static final String FR_TASK_ID = "fr_task_id";

    /**
     * 指示仓库任务的状态
     */
    public static final String FR_TASK_STATE = "fr_task_state";

    /**
     * pdf获取任务名称
     */
    public static final String FR_TASK_NAME = "fr_task_name";

    /**
     * pdf确定收件人
     */
    public static final String FR_TASK_SENDER = "fr_task_sender";

    /**
     * 将扔到仓库的数据直接回写到页面
     */
    public static final String STASH_DATA = "stash_data";

    /**
     * 页面上的数据已经被取过一次出来
     */
    public static final String STASH_DATA_IMPORTED = "stash_data_imported";


    //jasperreport exporter
    public static final String __ADDPREFIX__ = "__addprefix__";

    //表格导出有合并单元格时是否指定css
    public static final String __QUIRKSIE__ = "__quirksie__";

    /**
     * 所有参数
     */
    public static final String[] ALL = {
            OP,
            FORMLET,
            SESSION_ID,
            REPORTLET,
            REPORTLETS,
            RESULTLET,
            __PARAMETERS__,
            "__locale__",
            REPORT_XML,
            EDIT_REPORT_XML,
            EXPORT_PDF_EMBED,
            CLUSTER_REDIRECT,
            CLUSTER_REDIRECT_SHEAR,
            REDIRECT_FROM,
            __PI__,
            __ISDEBUG__,
            __ISJMETER__,
            __FILENAME__,
            __SHOWTOOLBAR__,
            __BYPAGESIZE__,
            __SINGLESHEET__,
            __FLASH_FIRSTPAGEMARK__,
            __CUMULATE_PAGE_NUMBER__,
            _FRSCHEDULE
    };

    static {
        // The map field initializers appear earlier in the text and so run first; this block then
        // fills both maps once, during class initialization.
        KEY_WORD_DESCRIPTION_MAP.put(OP, "Operating-Parameters");
        KEY_WORD_DESCRIPTION_MAP.put(SESSION_ID, "SessionID");
        KEY_WORD_DESCRIPTION_MAP.put(VIEWLET, "VIEWLET");
        KEY_WORD_DESCRIPTION_MAP.put(FORMLET, "FORMLET");
        KEY_WORD_DESCRIPTION_MAP.put(REPORTLET, "REPORTLET");
        KEY_WORD_DESCRIPTION_MAP.put(REPORTLETS, "REPORTLETS");
        KEY_WORD_DESCRIPTION_MAP.put(RESULTLET, "RESULTLET");
        KEY_WORD_DESCRIPTION_MAP.put(__PARAMETERS__, "__PARAMETERS__");
        // This key has no constant in the class; the same literal appears in ALL, so both must
        // change together.
        KEY_WORD_DESCRIPTION_MAP.put("__locale__", "__locale__");
        KEY_WORD_DESCRIPTION_MAP.put(REPORT_XML, "REPORT_XML");
        KEY_WORD_DESCRIPTION_MAP.put(EDIT_REPORT_XML, "EDIT_REPORT_XML");
        KEY_WORD_DESCRIPTION_MAP.put(EXPORT_PDF_EMBED, "EXPORT_PDF_EMBED");
        KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT, "CLUSTER_REDIRECT");
        KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT_SHEAR, "CLUSTER_REDIRECT_SHEAR");
        KEY_WORD_DESCRIPTION_MAP.put(REDIRECT_FROM, "REDIRECT_FROM");
        KEY_WORD_DESCRIPTION_MAP.put(__PI__, "__PI__");
        KEY_WORD_DESCRIPTION_MAP.put(__ISDEBUG__, "__ISDEBUG__");
        KEY_WORD_DESCRIPTION_MAP.put(__ISJMETER__, "__ISJMETER__");
        KEY_WORD_DESCRIPTION_MAP.put(__FILENAME__, "__FILENAME__");
        KEY_WORD_DESCRIPTION_MAP.put(__SHOWTOOLBAR__, "__SHOWTOOLBAR__");
        KEY_WORD_DESCRIPTION_MAP.put(__BYPAGESIZE__, "__BYPAGESIZE__");
        KEY_WORD_DESCRIPTION_MAP.put(__SINGLESHEET__, "__SINGLESHEET__");
        KEY_WORD_DESCRIPTION_MAP.put(__FLASH_FIRSTPAGEMARK__, "__FLASH_FIRSTPAGEMARK__");
        KEY_WORD_DESCRIPTION_MAP.put(__CUMULATE_PAGE_NUMBER__, "__CUMULATE_PAGE_NUMBER__");
        // Unlike most entries, the description here is a phrase rather than the upper-cased key.
        KEY_WORD_DESCRIPTION_MAP.put(_FRSCHEDULE, "Whether_Query_Result_When_Paging_Preview_Timer");

        // __CUTPAGE__ and CutPageParameter.name() are both "__cutpage__"; changing one alone
        // breaks lookup by request name.
        BUSINESS_PARAMETER_MAP.put(__CUTPAGE__, new CutPageParameter());
        // __SINGLESHEET__ matches SingleSheetParameter.name(), and the same key also appears in
        // ALL and the description map.
        BUSINESS_PARAMETER_MAP.put(__SINGLESHEET__, new SingleSheetParameter());
    }

    /**
     * Each call wraps the backing map in a new read-only view. Writes through the view throw
     * UnsupportedOperationException, but changes made to the public field still show through.
     */
    public static Map<String, BusinessParameter> getBusinessParameterMap() {
        return Collections.unmodifiableMap(BUSINESS_PARAMETER_MAP);
    }

    /**
     * Returns null for names without a validator, e.g. "__cutpage__" yields the CutPageParameter
     * instance while "op" yields null.
     */
    public static BusinessParameter getBusinessParameter(String s) {
        return getBusinessParameterMap().get(s);
    }
}
