/*
 * Stores one user action on a widget or other module as a row in fine_intelli_focus_point. The row
 * holds the object's id and name, a numeric source, the session's user, address and title, the
 * running product versions and an optional JSON body. The create overloads read the user fields
 * from the session through initContext, whereas the Builder takes them only from its own setters.
 * Both paths stamp versions from CloudAnalyticsVersionHelper and serialize the body with a shared
 * ObjectMapper, which getBodyObject uses to read it back.
 */
package com.fr.intelli.record;

import com.fr.analysis.version.CloudAnalyticsVersionHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.web.session.SessionLocalManager;

/**
 * 焦点模块。记录用户操作的地方
 */
@Entity
@Table(name = "fine_intelli_focus_point")
public class FocusPoint extends AbstractMessage {
    /**
     * Shared by all instances, both for body serialization and for reading bodies back.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Object 的Id
     */
    @Column(name = "id")
    private String id;

    @Column(name = "text")
    private String text;

    @Column(name = "source")
    private int source;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "title")
    private String title;

    @Column(name = "frFullVersion")
    private String frFullVersion;

    @Column(name = "biFullVersion")
    private String biFullVersion;

    @Column(name = "cloudVersion")
    private String cloudVersion;

    /**
     * length here is 10 * 1024 = 10240, much smaller than the ConsumePoint body.
     */
    @Column(name = "body", length = 10 * 1024)
    private String body;

    /**
     * 创建焦点模块.
     */
    @Deprecated
    public static FocusPoint create(String objectID, String objectName, int source) {
        // Converts the int through Original.parse, then follows the Original-based overload.
        return create(objectID, objectName, Original.parse(source));
    }

    /**
     * 创建焦点对象.
     * @param objectID 当前Widget或者其它模块的Id
     * @param objectName 当前Widget或者其它模块的名称
     * @return 焦点模块类.
     */
    public static FocusPoint create(String objectID, String objectName, Original source) {
        // Needs a non-null source, since its toInt() is called during construction.
        return new FocusPoint(objectID, objectName, source);
    }


    /**
     * 创建焦点模块，并把 bodyObject 序列化为 body.
     */
    public static FocusPoint create(String objectID, String objectName, Original source, Object bodyObject) {
        return new FocusPoint(objectID, objectName, source, bodyObject);
    }

    /**
     * Leaves every field unset, including versions and session details, for setters to fill.
     */
    public FocusPoint() {

    }

    private FocusPoint(String objectID, String objectName, Original source, Object bodyObject) {
        // Chaining first means id, text, source, session and version fields are set before the
        // body is serialized.
        this(objectID, objectName, source);
        setBodyObject(bodyObject);
    }

    /**
     * 构造函数
     * @param objectID Widget的ID
     * @param objectName Widget的名字
     * @param source Widget的类别
     */
    private FocusPoint(String objectID, String objectName, Original source) {
        this.id = objectID;
        // The object name goes into text, while title is taken from the session instead.
        this.text = objectName;
        this.source = source.toInt();
        initContext(); //session
        initVersion(); //fr bi cloud
    }

    /**
     * 初始化环境信息
     */
    private void initContext() {
        // When getSession() returns null, username, ip and title stay null and construction still
        // completes.
        SessionProvider sessionObj = SessionLocalManager.getSession();
        if (sessionObj == null) return;
        WebContextProvider webContextObj = sessionObj.getWebContext();
        this.username =  webContextObj.getUserName();
        this.ip =  webContextObj.getAddress();
        this.title = webContextObj.getTitle();
    }

    private void initVersion() {
        this.frFullVersion = CloudAnalyticsVersionHelper.getFRFullVersion();
        this.biFullVersion = CloudAnalyticsVersionHelper.getBIFullVersion();
        this.cloudVersion = CloudAnalyticsVersionHelper.getCloudVersion();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrFullVersion() {
        return frFullVersion;
    }

    public void setFrFullVersion(String frFullVersion) {
        this.frFullVersion = frFullVersion;
    }

    public String getBiFullVersion() {
        return biFullVersion;
    }

    public void setBiFullVersion(String biFullVersion) {
        this.biFullVersion = biFullVersion;
    }

    public String getCloudVersion() {
        return cloudVersion;
    }

    public void setCloudVersion(String cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * A null argument leaves body unchanged. A serialization failure is logged and not rethrown,
     * and body keeps its previous value.
     */
    public void setBodyObject(Object bodyObject) {
        if (bodyObject != null) {
            try {
                setBody(mapper.writeValueAsString(bodyObject));
            } catch (JsonProcessingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null when no body is stored; mapper exceptions reach the caller.
     */
    public <T> T getBodyObject(Class<T> type) throws Exception {
        if (this.body != null) {
            return mapper.readValue(this.body, type);
        }
        return null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Does not call initContext, so user details come only from the builder. builder.source must
     * be set, or toInt() throws a NullPointerException.
     */
    private FocusPoint(Builder builder) {
        id = builder.id;
        text = builder.text;
        source = builder.source.toInt();
        username = builder.username;
        ip = builder.ip;
        title = builder.title;
        frFullVersion = CloudAnalyticsVersionHelper.getFRFullVersion();
        biFullVersion = CloudAnalyticsVersionHelper.getBIFullVersion();
        cloudVersion = CloudAnalyticsVersionHelper.getCloudVersion();
        // The body always goes through the mapper, so even a String is stored as JSON: body("abc")
        // is saved as "abc" including the quotes, and getBodyObject(String.class) returns abc. A
        // null body leaves body null.
        setBodyObject(builder.body);
    }

    public static final class Builder {
        private String id;
        private String text;
        private Original source;
        private String username;
        private String ip;
        private String title;
        private Object body;

        /**
         * Private, so builders are created only through newBuilder().
         */
        private Builder() {
        }

        public FocusPoint build() {
            return new FocusPoint(this);
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public Builder source(Original val) {
            source = val;
            return this;
        }

        public Builder username(String val) {
            username = val;
            return this;
        }

        public Builder ip(String val) {
            ip = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder body(Object val) {
            body = val;
            return this;
        }
    }
}
