/*
 * Describes a notice and is filled only by the nested Builder, since the class has getters but no
 * setters. A caller starts with aNoticeContent(), and each with-call returns the same builder so
 * calls can be chained. build copies the builder's current values into a new instance. build may
 * be called more than once, and each call yields a separate object.
 */
package com.fr.dp.notice;

import com.fr.json.JSONObject;

/**
 * What a notice says: subject and content for the message channels, a suffix appended to the
 * content, and the template code with its parameters for SMS.
 */
public class NoticeContent {

    private String subject;

    private String content;

    /**
     * Starts as empty text, and the builder turns null into empty text, so getSuffix never returns
     * null.
     */
    private String suffix = "";

    private String templateCode;

    private JSONObject param;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public JSONObject getParam() {
        return param;
    }

    public static final class Builder {

        private String subject;
        private String content;
        private String suffix = "";
        private String templateCode;
        private JSONObject param;

        /**
         * Private, so builders are only obtained through aNoticeContent.
         */
        private Builder() {
        }

        public static Builder aNoticeContent() {
            return new Builder();
        }

        public Builder withSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withSuffix(String suffix) {
            // Passing null resets any earlier suffix to empty rather than storing null.
            this.suffix = suffix == null ? "" : suffix;
            return this;
        }

        public Builder withTemplateCode(String templateCode) {
            this.templateCode = templateCode;
            return this;
        }

        public Builder withParam(JSONObject param) {
            this.param = param;
            return this;
        }

        /**
         * Objects already built keep their values when the builder is changed later. However, each
         * built object shares the same param JSONObject reference.
         */
        public NoticeContent build() {
            NoticeContent noticeContent = new NoticeContent();
            noticeContent.subject = subject;
            noticeContent.content = content;
            noticeContent.suffix = suffix;
            noticeContent.templateCode = templateCode;
            noticeContent.param = param;
            return noticeContent;
        }
    }
}
