/*
 * Catalogues each known license registration failure as an enum constant that owns one pre-filled
 * RegisterFailReason builder. Callers pick a constant, optionally fill i18n parameters, and call
 * construct() to get the reason to record or show. Each constructor seeds the builder with a sign
 * and a fail-reason key and, depending on its arity, a remind key, check-item keys and extension
 * keys; constant bodies then attach hyperlinks to the remind. CLOUD_FAIL overrides refillContent
 * to swap in details from the nested CloudFailErrorMsg table. Because the builder lives in the
 * constant, every fill call changes state seen by all later users of that constant.
 */
package com.fr.regist.failrecord;

import com.fr.cluster.ClusterBridge;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有注册失败的工具
 */
public enum RegisterFailReasonBuilders {

    /**
     * code 码 1
     */
    VERSION_NOT_MATCH(1,
            "Dec-Failed_Lic_Version_Not_Match",
            "Dec-Failed_Lic_Common_Not_Match_Remind"),

    /**
     * code 码 2
     */
    APP_NAME_NOT_MATCH(2,
            "Dec-Failed_Lic_AppName_Not_Match",
            "Dec-Failed_Lic_Common_Not_Match_Remind"),

    /**
     * code 码 3
     */
    APP_CONTENT_NOT_MATCH(3,
            "Dec-Failed_Lic_AppContent_Not_Match",
            "Dec-Failed_Lic_Common_Not_Match_Remind"),

    /**
     * code 码 6
     */
    LIC_OVERTIME(6,
            "Dec-Failed_Lic_Overdue",
            "Dec-Failed_Lic_Overdue_Remind"),

    /**
     * code 码 9
     */
    MODULE_VERSION_NOT_MATCH(9,
            "Dec-Register_Failed",
            "Fine-Dec_Register_Lic_Version_Not_Match_Tip"),

    /**
     * code 码 24
     */
    REGION_NOT_MATCH(24,
            "Dec-Failed_Lic_Region_Not_Match",
            "Dec-Failed_Lic_Region_Not_Match_Remind"),

    /**
     * code 码 16
     */
    LIC_UPLOAD_FAIL(16,
            "Dec-Failed_Lic_Upload_Fail",
            null,
            null,
            "Dec-Failed_Lic_Upload_Fail_CheckItem1",
            "Dec-Failed_Lic_Upload_Fail_CheckItem2",
            "Dec-Failed_Lic_Upload_Fail_CheckItem3"),

    /**
     * code 码 17
     */
    LIC_ATTACH_UPLOAD_FAIL(17,
            "Dec-Failed_Lic_Attach_Upload_Fail",
            null,
            null,
            "Dec-Failed_Lic_Upload_Fail_CheckItem1",
            "Dec-Failed_Lic_Upload_Fail_CheckItem2",
            "Dec-Failed_Lic_Upload_Fail_CheckItem3"),

    /**
     * code码 18
     * 无检查项
     */
    LIC_UPLOAD_CHECK_FAIL(18,
            "Dec-Failed_Lic_Upload_Check_Fail",
            "Dec-Failed_Lic_Upload_Check_Fail_Remind") {
        // Links the remind to the internal management/security route, labelled by the
        // Dec-Reg_Close_Verify key.
        @Override
        protected void fillRemindHyperLink() {
            failReasonBuilder.fillRemindHyperLink(
                    new HyperLinkData("management/security",
                            "Dec-Reg_Close_Verify",
                            HyperLinkData.LinkType.INTERNAL)
            );
        }
    },

    /**
     * code码 19
     * 无检查项
     */
    LIC_CONTENT_WRONG(19,
            "Dec-Failed_Lic_Content_Wrong",
            "Dec-Failed_Lic_Content_Wrong_Remind"),

    /**
     * code码 24
     * 无检查项
     */
    FILE_TYPE_WRONG(24, "Fine-Dec_Invalid_File_Type_To_Upload"),

    /**
     * code码 25
     * 无检查项
     */
    ATTACH_ID_FORMAT_WRONG(25, "Fine-Dec_Attach_ID_Format_Wrong"),

    /**
     * code 码 7
     */
    LIC_PORT_CONFLICT(7,
            "Dec-Failed_Lic_Post_Conflict",
            "Dec-Failed_Lic_Post_Conflict_Remind",
            null,
            "Dec-Failed_Lic_Post_Conflict_CheckItem1",
            "Dec-Failed_Lic_Post_Conflict_CheckItem2",
            "Dec-Failed_Lic_Post_Conflict_Opera_Title",
            "Dec-Failed_Lic_Post_Conflict_Opera1",
            "Dec-Failed_Lic_Post_Conflict_Opera2",
            "Dec-Failed_Lic_Post_Conflict_Opera3"),

    /**
     * uuid码不匹配
     * code 码 4
     */
    UUID_NOT_MATCH(4,
            "Dec-Failed_Lic_UUID_Not_Match",
            "Dec-Failed_Lic_MacAddress_UUID_Not_Match_Remind",
            new String[]{
                    "Dec-Failed_Lic_UUID_Not_Match_Statement1",
                    "Dec-Failed_Lic_UUID_Not_Match_Statement2"
            },
            "Dec-Failed_Lic_UUID_Not_Match_CheckItem1",
            "Dec-Failed_Lic_UUID_Not_Match_CheckItem2",
            "Dec-Failed_Lic_UUID_Not_Match_CheckItem3",
            "Dec-Failed_Lic_UUID_Not_Match_CheckItem4",
            "Dec-Failed_Lic_UUID_Not_Match_CheckItem5") {
        // Attaches two external links, keyed by guide names, in the order given.
        // MAC_ADDRESS_NOT_MATCH attaches the same pair.
        @Override
        protected void fillRemindHyperLink() {
            failReasonBuilder.fillRemindHyperLink(
                    new HyperLinkData(
                            "PUBLIC_CLOUD_REGISTER_GUIDE",
                            "Dec-Public_Cloud_Auth",
                            HyperLinkData.LinkType.EXTERNAL),
                    new HyperLinkData(
                            "LOCAL_CONTAINER_REGISTER_GUIDE",
                            "Dec-Register_Container_Auth",
                            HyperLinkData.LinkType.EXTERNAL)
            );
        }
    },

    /**
     * MAC匹配失败
     * code 码 5
     */
    MAC_ADDRESS_NOT_MATCH(5, "Dec-Failed_Lic_MacAddress_Not_Match",
            "Dec-Failed_Lic_MacAddress_UUID_Not_Match_Remind",
            new String[]{
                    "Dec-Failed_Lic_MacAddress_Not_Match_Statement1",
                    "Dec-Failed_Lic_MacAddress_Not_Match_Statement2"
            },
            "Dec-Failed_Lic_MacAddress_Not_Match_CheckItem1",
            "Dec-Failed_Lic_MacAddress_Not_Match_CheckItem2",
            "Dec-Failed_Lic_MacAddress_Not_Match_CheckItem3",
            "Dec-Failed_Lic_MacAddress_Not_Match_CheckItem4") {
        @Override
        protected void fillRemindHyperLink() {
            failReasonBuilder.fillRemindHyperLink(
                    new HyperLinkData(
                            "PUBLIC_CLOUD_REGISTER_GUIDE",
                            "Dec-Public_Cloud_Auth",
                            HyperLinkData.LinkType.EXTERNAL),
                    new HyperLinkData(
                            "LOCAL_CONTAINER_REGISTER_GUIDE",
                            "Dec-Register_Container_Auth",
                            HyperLinkData.LinkType.EXTERNAL)
            );
        }
    },

    /**
     * code码 20
     *
     * 无检查项
     */
    TYPE_NOT_MATCH(20, "Dec-Failed_Lic_Type_Not_Match", "Dec-Failed_Lic_Type_Not_Match_Remind"),

    /**
     * code码 21
     *
     * 无检查项
     */
    LIC_TRANSLATED(21, "Dec-Failed_Lic_Translated", "Dec-Failed_Lic_Translated_Remind"),

    /**
     * code 码 13
     */
    CLUSTER_NOT_MATCH(13,
            ClusterBridge.isClusterMode() ? "Dec-Failed_Lic_Cluster_Not_Match" : "Dec-Failed_Lic_Single_Not_Match",
            null),

    /**
     * code 码 10
     */
    NODE_NUM_NOT_MATCH(10,
            "Dec-Failed_Lic_Register_Local_Container_Out_Of_Limit"),

    /**
     * code 码 22
     */
    LIC_HASH_NOT_MATCH(22, "Dec-Failed_Lic_Hash_Not_Match"),

    /**
     * code 码 23
     */
    LOCAL_CONTAINER_TYPE_NOT_MATCH(23, "Dec-Failed_Lic_Type_Not_Match", "Dec-Failed_LocalContainer_Lic_Type_Not_Match_Remind"),

    /**
     * 错误会动态填充
     * code 码 15
     */
    CLOUD_FAIL(15,
            "Fine-Dec_Public_Cloud_Connect_Failed",
            null,
            null,
            "Fine-Dec_Cloud_Connect_Common_CheckItem1",
            "Fine-Dec_Cloud_Connect_Common_CheckItem2",
            "Fine-Dec_Public_Cloud_Connect_Failed_CheckItem") {
        @Override
        public RegisterFailReasonBuilders refillContent(String... contents) {
            // At least one argument is required. Only contents[0] is read and any further entries
            // are ignored.
            String content = contents[0];
            if (StringUtils.isNotEmpty(content)) {
                for (CloudFailErrorMsg cloudFailErrorMsg : CloudFailErrorMsg.values()) {
                    // A table row matches when the text contains its error code or equals its
                    // locale key. Rows are checked in declaration order and each match overwrites
                    // the previous one, so the last match wins. Example: "code 30007" matches only
                    // REGISTER_OUT_OF_LIMIT, giving sign 15, two check items, fail key
                    // Dec-Failed_Lic_Register_Out_Of_Limit and parameter "30007". With no match
                    // the builder keeps its default content.
                    if (content.contains(cloudFailErrorMsg.getErrorCode())
                            || StringUtils.equals(content, cloudFailErrorMsg.getLocale())) {
                        // buildCheckItems replaces the check-item map as a whole, so a matched
                        // sign-14 row leaves the reason with no check items. The fail-reason item
                        // object is kept; only its key and parameters change.
                        this.failReasonBuilder
                                .buildSign(cloudFailErrorMsg.getSign())
                                .buildCheckItems(cloudFailErrorMsg.getCheckItems().toArray(new String[0]))
                                .fillFailReason(cloudFailErrorMsg.getLocale())
                                .fillFailReasonParameters(cloudFailErrorMsg.getErrorCode());
                    }
                }
            }
            return this;
        }
    },

    /**
     * 加密狗序列号不匹配
     * code 码 8
     */
    DONGLE_SERIAL_NOT_MATCH(8, "Dec-Failed_Lic_Dongle_Serial_Not_Match"),

    /**
     * code 码 11
     */
    UNKNOWN_REGISTER_FAIL(11, "Dec-Failed-Lic_Format_Not_Match");

    /**
     * Holds the constant's single builder. It is package-private and shared by every caller, so
     * each constant has exactly one mutable failure description.
     */
    RegisterFailReason.RegisterFailReasonBuilder failReasonBuilder;

    /**
     * Used by constants that need check items or extensions. Extension keys come as an array so
     * that all remaining varargs can be check-item keys. A null remind or null extensions is
     * passed on to buildRemind and buildExtension, which add entries only when StringUtils or
     * ArrayUtils report the input as non-empty.
     */
    RegisterFailReasonBuilders(int sign, String failReason, String remind, String[] extensions, String... checkItems) {
        this.failReasonBuilder = RegisterFailReason
                .builder()
                .buildSign(sign)
                .buildFailReason(failReason)
                .buildRemind(remind)
                .buildCheckItems(checkItems)
                .buildExtension(extensions);
        // Must run after failReasonBuilder is assigned, because overrides in constant bodies, such
        // as in UUID_NOT_MATCH, call failReasonBuilder.fillRemindHyperLink. For an enum constant
        // with a body, the override is dispatched even from this constructor.
        fillHyperLink();
    }

    /**
     * Leaves check items and extensions at the builder's empty maps, so construct() yields empty
     * collections for them. CLUSTER_NOT_MATCH passes a key chosen by ClusterBridge.isClusterMode()
     * once, when the enum is initialised.
     */
    RegisterFailReasonBuilders(int sign, String failReason, String remind) {
        this.failReasonBuilder = RegisterFailReason
                .builder()
                .buildSign(sign)
                .buildFailReason(failReason)
                .buildRemind(remind);
        fillHyperLink();
    }

    /**
     * Two-argument constants get no remind and never run fillHyperLink, so the hyperlink hooks
     * have no effect on them.
     */
    RegisterFailReasonBuilders(int sign, String failReason) {
        this.failReasonBuilder = RegisterFailReason
                .builder()
                .buildSign(sign)
                .buildFailReason(failReason);
    }

    /**
     * 填充注册失败时的动态参数
     */
    public RegisterFailReasonBuilders fillFailReasonParameters(String... parameters) {
        // Sets the parameters on the builder's single fail-reason item. They stay in place for
        // later construct() calls on this constant until they are set again.
        failReasonBuilder.fillFailReasonParameters(parameters);
        return this;
    }

    public RegisterFailReasonBuilders fillExtensionParameters(String key, String... parameters) {
        // Affects only an extension whose key was given at construction, which here means
        // UUID_NOT_MATCH and MAC_ADDRESS_NOT_MATCH. Unknown keys are ignored.
        failReasonBuilder.fillExtensionParameters(key, parameters);
        return this;
    }

    public RegisterFailReasonBuilders fillRemindParameters(String... parameters) {
        // Ignored when the builder holds no remind item, as on the two-argument constants.
        failReasonBuilder.fillRemindParameters(parameters);
        return this;
    }
    /**
     * 构造注册失败原因
     */
    public RegisterFailReason construct() {
        // Returns the builder's single RegisterFailReason after copying the current state into it.
        // Repeated calls on one constant therefore return the same object, reflecting every fill
        // made so far.
        return failReasonBuilder.build();
    }

    /**
     * Base behaviour leaves the constant unchanged. Only CLOUD_FAIL overrides it, to map error
     * text onto its content.
     */
    public RegisterFailReasonBuilders refillContent(String... contents) {
        return this;
    }

    /**
     * Called from the three-argument and full constructors. Runs the remind hook before the
     * check-item hook.
     */
    private void fillHyperLink() {
        fillRemindHyperLink();
        fillCheckItemsHyperLink();
    }

    /**
     * Hook for constant bodies. Overrides attach link data to the remind, such as the security
     * management page for LIC_UPLOAD_CHECK_FAIL and the two registration guides for the UUID and
     * MAC constants.
     */
    protected void fillRemindHyperLink() {
    }

    /**
     * No constant here overrides this hook, so check items built by these constructors carry no
     * link data.
     */
    protected void fillCheckItemsHyperLink() {
    }

    /**
     * Lookup table used by CLOUD_FAIL.refillContent. Each row pairs a sign, a five-digit cloud
     * error code that is matched as a substring, the i18n key for the fail reason, and optional
     * check-item keys. Rows with sign 14 have no check items.
     */
    private enum CloudFailErrorMsg {

        /**
         * JSON解析错误
         */
        JSON_PARSER_ERROR(14,
                "10000",
                "Dec-Failed_Lic_Json_Parser_Error"),

        /**
         * 参数输入错误
         */
        PARAM_INPUT_ERROR(14,
                "10001",
                "Dec-Failed_Lic_Param_Input_Error"),

        /**
         * 许可过期
         */
        LICENSE_EXPIRED(14,
                "30000",
                "Dec-Failed_Lic_License_Expired"),

        /**
         * 激活类型错误
         */
        ACCOUNT_STATUS_ERROR(14,
                "30002",
                "Dec-Failed_Lic_Account_Status_Error"),

        /**
         * 账号密码错误
         */
        ACCOUNT_INPUT_ERROR(14,
                "30006",
                "Dec-Failed_Lic_Account_Input_Error"),

        /**
         * 无需反激活
         */
        DO_NOT_NEED_DEACTIVATE(15,
                "20000",
                "Dec-Failed_Lic_Do_Not_Need_Deactivate"),

        /**
         * Mysql更新错误
         */
        MYSQL_UPDATE_ERROR(15,
                "20001",
                "Dec-Failed_Lic_Mysql_Update_Error"),

        /**
         * Redis更新错误
         */
        REDIS_UPDATE_ERROR(15,
                "20002",
                "Dec-Failed_Lic_Redis_Update_Error"),

        /**
         * 上报版本是旧版本
         */
        REPORT_VERSION_ERROR(15,
                "30001",
                "Dec-Failed_Lic_Report_Version_Error"),

        /**
         * IP超限
         */
        LICENSE_IP_ERROR(15,
                "30003",
                "Dec-Failed_Lic_License_Ip_Error"),

        /**
         * 域名超限
         */
        LICENSE_DOMAIN_ERROR(15,
                "30004",
                "Dec-Failed_Lic_License_Domain_Error"),

        /**
         * 企业数量超限
         */
        LICENSE_APPNAME_ERROR(15,
                "30005",
                "Dec-Failed_Lic_License_Appname_Error"),

        /**
         * 注册次数超限
         */
        REGISTER_OUT_OF_LIMIT(15,
                "30007",
                "Dec-Failed_Lic_Register_Out_Of_Limit",
                "Dec-Failed_Lic_Register_Out_Of_Limit_CheckItem1",
                "Dec-Failed_Lic_Register_Out_Of_Limit_CheckItem2"),

        /**
         * 连接公有云失败
         */
        PUBLIC_CONNECT_FAIL(15,
                "40001",
                "Fine-Dec_Public_Cloud_Connect_Failed",
                "Fine-Dec_Cloud_Connect_Common_CheckItem1",
                "Fine-Dec_Cloud_Connect_Common_CheckItem2",
                "Fine-Dec_Public_Cloud_Connect_Failed_CheckItem"
        ),

        /**
         * 连接私有云失败
         */
        PRIVATE_CONNECT_FAIL(15,
                "40002",
                "Fine-Dec_Private_Cloud_Connect_Failed",
                "Fine-Dec_Cloud_Connect_Common_CheckItem1",
                "Fine-Dec_Cloud_Connect_Common_CheckItem2",
                "Fine-Dec_Private_Cloud_Connect_Failed_CheckItem")
        ;

        private int sign;
        private String errorCode;
        private String locale;
        /**
         * Filled once per row when the enum is initialised. It stays empty for rows built with the
         * three-argument constructor.
         */
        private final List<String> checkItems = new ArrayList<>();

        public static final String COMMA = ",";


        CloudFailErrorMsg(int sign, String errorCode, String locale) {
            this.sign = sign;
            this.errorCode = errorCode;
            this.locale = locale;
        }

        CloudFailErrorMsg(int sign, String errorCode, String locale, String... items) {
            this.sign = sign;
            this.errorCode = errorCode;
            this.locale = locale;
            Collections.addAll(this.checkItems, items);
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getLocale() {
            return locale;
        }

        public int getSign() {
            return sign;
        }

        /**
         * Returns the live list. refillContent copies it into an array before passing it to
         * buildCheckItems.
         */
        public List<String> getCheckItems() {
            return checkItems;
        }
    }
}
