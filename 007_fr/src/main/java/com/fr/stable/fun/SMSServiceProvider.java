/*
 * Defines the SMS sending plugin point: a provider exposes its signature, priority, availability,
 * local templates and short-URL mapping, and sends single or batch messages, each yielding a
 * Response. SMSTemplateBean carries one template's id, content and language inside the map
 * returned by getSMSTemplate, keyed by message type. Listener gives callbacks around a batch send.
 * Response pairs a status string with a message and a JSON content object that getContent fills in
 * on demand.
 */
package com.fr.stable.fun;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.mark.Selectable;

import java.util.List;
import java.util.Map;

/**
 *
 * regist SMS服务, 可对短信发送这块做扩展
 *
 */
public interface SMSServiceProvider extends Selectable {

    int CURRENT_LEVEL = 1;

    String XML_TAG = "SMSServiceProvider";

    /**
     * 短信签名, 对应存在于db中的smsSign字段
     * @return smsSign
    */
    String sign();

    /**
     * 具有最高优先级的SMSProvider为默认SMSProvider
     * @return priority
    */
    int priority();

    /**
     * SMS是否可用
     * @return 是否可用
    */
    boolean isSMSAvailable();

    /**
     * local 管理本地短信模板
     * key: msgType, 对应存在于db中的msgType字段
     * languages: 该msgType下本地已存在的
     * template SMSTemplateBean:
     *     rain使用id,fine使用templateId
     * @return Map
     */
    Map<String, List<SMSTemplateBean>> getSMSTemplate();

    /**
     * 本地short_url与code间对应关系维护表
     * @return Map
    */
    Map<String, String> mapping();

    /**
     * 用于检测短信配置
     * @param content json
     * @return Response
    */
    Response sendTest(String content);

    /**
     * 短信发送单个接口
     * @param sign smsSign
     * @param mobile 手机号
     * @param data 对应动态数据
     * @param language 语言环境
     * @return Response
    */
    Response send(String sign, String mobile, JSONObject data, String language) throws Exception;

    /**
     * 短信批量
     * @param sign smsSign
     * @param mobiles 手机号List
     * @param data 对应动态数据
     * @param languages 语言环境
     * @return Response
    */
    Response batchSendSMS(String sign, List<String> mobiles, JSONArray data, List<String> languages) throws Exception;

    /**
     * Mutable holder for one local template; create and the constructor do the same thing, storing
     * the three values as given with no checks.
     */
    public static class SMSTemplateBean {

        private String id;

        private String content;

        private String language;

        public static SMSTemplateBean create(String id, String content, String language) {
            return new SMSTemplateBean(id, content, language);
        }

        public SMSTemplateBean(String id, String content, String language) {
            this.id = id;
            this.content = content;
            this.language = language;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }

    // 短信发送前后的回调
    public static interface Listener {

        /**
         * Receives the same arguments a batch send takes, before the send runs.
         */
        void beforeSend(String sign, List<String> mobiles, JSONArray data, List<String> languages);

        /**
         * Same arguments as beforeSend plus the Response that the send produced.
         */
        void afterSend(String sign, List<String> mobiles, JSONArray data, List<String> languages, Response response);

    }

    public static class Response {

        public static final String RES_STATUS_SUCCESS = "success";

        public static final String RES_STATUS_FAILED = "failed";

        private String status;

        private String msg;

        private JSONObject content;

        /**
         * The only way to build a Response from outside this class, since the constructor is
         * private.
         */
        public static Response create(String status, String msg, JSONObject content) {

            // Returns null rather than throwing when status or msg is empty by
            // StringUtils.isEmpty, so callers must check the result.
            if (StringUtils.isEmpty(status) || StringUtils.isEmpty(msg)) {
                return null;
            }
            // A null content becomes a fresh empty JSONObject, so getContent can call has and put
            // without a null check.
            if (content == null) {
                content = JSONObject.create();
            }

            return new Response(status, msg, content);
        }

        private Response(String status, String msg, JSONObject content) {
            this.status = status;
            this.msg = msg;
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Copies status and msg into the content object only when those keys are missing, changing
         * the stored object itself. Example: create("success", "sent", null) then getContent gives
         * {"status":"success","msg":"sent"}; a later setStatus("failed") leaves the already
         * written "success" in place, as does any status key the caller put there first.
         */
        public JSONObject getContent() {
            if (!content.has("status")) {
                content.put("status", status);
            }

            if (!content.has("msg")) {
                content.put("msg", msg);
            }
            return content;
        }

        public void setContent(JSONObject content) {
            this.content = content;
        }

    }
}
