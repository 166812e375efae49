/*
 * Stores one timed event as a persistent row in fine_intelli_consume_point: an id, a numeric
 * source, when it finished, how long it took, memory, user details, free text and an optional JSON
 * body. Instances come from three places: the static create overloads, the Builder, or the
 * no-argument constructor plus setters. Every path except the bare constructor stamps the running
 * FR, BI and cloud versions from CloudAnalyticsVersionHelper. The body holds either a raw string
 * or an object serialized to JSON through a shared ObjectMapper, and getBodyObject reads it back.
 * Builder.buildAndRecord hands the finished point to MetricRegistry's metric.
 */
package com.fr.intelli.record;

import com.fr.analysis.version.CloudAnalyticsVersionHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 执行 id时间点
 */
@Entity
@Table(name = "fine_intelli_consume_point")
public class ConsumePoint extends AbstractMessage {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_FINISH = "finish";
    public static final String COLUMN_CONSUME = "consume";
    public static final String COLUMN_MEMORY = "memory";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_IP = "ip";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_FR_VERSION = "frFullVersion";
    public static final String COLUMN_BI_VERSION = "biFullVersion";
    public static final String COLUMN_CLOUD_VERSION = "cloudVersion";
    public static final String COLUMN_BODY = "body";
    /**
     * One mapper is shared by all instances, both for serializing bodies and for reading them
     * back.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    @Column(name = COLUMN_ID)
    private String id;

    @Column(name = COLUMN_SOURCE)
    private int source;

    /**
     * Uses the same time base as the message time, because create(id, title, time, finish)
     * subtracts one from the other.
     */
    @Column(name = COLUMN_FINISH)
    private long finish;

    /**
     * 单位毫秒
     */
    @Column(name = COLUMN_CONSUME)
    private long consume;

    @Column(name = COLUMN_MEMORY)
    private long memory;

    @Column(name = COLUMN_USERNAME)
    private String username;

    @Column(name = COLUMN_IP)
    private String ip;

    @Column(name = COLUMN_TITLE)
    private String title;

    @Column(name = COLUMN_TEXT)
    private String text;

    @Column(name = COLUMN_TYPE)
    private String type;

    @Column(name = COLUMN_COMMENT)
    private String comment;

    @Column(name = COLUMN_FR_VERSION)
    private String frFullVersion;

    @Column(name = COLUMN_BI_VERSION)
    private String biFullVersion;

    @Column(name = COLUMN_CLOUD_VERSION)
    private String cloudVersion;

    /**
     * length here is 1024 * 1024 = 1048576.
     */
    @Column(name = COLUMN_BODY, length = 1024 * 1024)
    private String body;

    /**
     * Leaves time and finish unset but stamps the versions; source must be non-null since its
     * toInt() is called.
     */
    public static ConsumePoint create(String id, long consume, Original source) {
        return new ConsumePoint(id, consume, source);
    }

    /**
     * Derives consume from the two timestamps and tags the point as EMBED. For example, time 1000
     * and finish 1600 give consume 600. A finish earlier than time is stored as a negative
     * consume.
     */
    public static ConsumePoint create(String id, String title, long time, long finish) {
        return create(id, title, time, finish, finish - time, Original.EMBED);
    }

    public static ConsumePoint create(String id, String title, long time, long finish, long consume, Original source) {
        return new ConsumePoint(id, title, time, finish, consume, source);
    }

    public static ConsumePoint create(String id, long time, long finish, long consume, Original source) {
        return new ConsumePoint(id, time, finish, consume, source);
    }

    /**
     * Unlike the other overloads this one takes no source, so source stays at 0.
     */
    public static ConsumePoint create(String id, String title, long consume) {
        return new ConsumePoint(id, title, consume);
    }

    public static ConsumePoint create(String id, String title, Original source) {
        return new ConsumePoint(id, title, source);
    }

    /**
     * Besides id, title and source, this overload sets the message time and serializes bodyObject
     * into body as JSON.
     */
    public static ConsumePoint create(String id, String title, Original source, long time, Object bodyObject) {
        return new ConsumePoint(id, title, source, time, bodyObject);
    }

    /**
     * No-argument constructor for filling the fields through setters; it does not stamp any
     * versions.
     */
    public ConsumePoint() {

    }

    /**
     * Each field-setting constructor ends with initVersion(), so points made this way carry the
     * versions current at creation.
     */
    private ConsumePoint(String id, long consume, Original source) {
        this.id = id;
        this.consume = consume;
        this.source = source.toInt();
        initVersion();
    }

    private ConsumePoint(String id, long time, long finish, long consume, Original source) {
        this.id = id;
        // Wraps the millisecond timestamp in a Date for the inherited time field.
        setTime(new Date(time));
        this.finish = finish;
        this.consume = consume;
        this.source = source.toInt();
        initVersion();
    }

    private ConsumePoint(String id, String title, long time, long finish, long consume, Original source) {
        this.id = id;
        this.title = title;
        setTime(new Date(time));
        this.finish = finish;
        this.consume = consume;
        this.source = source.toInt();
        initVersion();
    }

    /**
     * Chains to the three-argument form first, so id, title, source and versions are in place
     * before the body is serialized.
     */
    private ConsumePoint(String id, String title, Original source, Object bodyObject) {
        this(id, title, source);
        setBodyObject(bodyObject);
    }

    /**
     * Same as the chained form, plus an explicit message time set before the body is serialized.
     */
    private ConsumePoint(String id, String title, Original source, long time, Object bodyObject) {
        this(id, title, source);
        setTime(new Date(time));
        setBodyObject(bodyObject);
    }

    private ConsumePoint(String id, String title, Original source) {
        this.id = id;
        this.title = title;
        this.source = source.toInt();
        initVersion();
    }

    private ConsumePoint(String id, String title, long consume) {
        this.id = id;
        this.title = title;
        this.consume = consume;
        initVersion();
    }


    /**
     * Takes the source as a raw int, skipping the Original conversion the other constructors
     * perform.
     */
    private ConsumePoint(String id, String title, int source, long consume) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.consume = consume;
        initVersion();
    }

    /**
     * Reads the three version strings when the object is constructed, not when the row is written.
     */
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


    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 毫秒数
     *
     * @param time 毫秒时间戳
     */
    public void setTime(long time) {
        // Delegates to the inherited Date-based setter, so both overloads write the same field.
        this.setTime(new Date(time));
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

    public String getBody() {
        return body;
    }

    public long getFinish() {
        return finish;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    /**
     * A null argument leaves body unchanged. If serialization fails, the error is logged, body
     * keeps its previous value and no exception reaches the caller.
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
     * Returns null when no body is stored; mapping errors from the mapper propagate to the caller.
     */
    public <T> T getBodyObject(Class<T> type) throws Exception {
        if (this.body != null) {
            return mapper.readValue(this.body, type);
        }
        return null;
    }

    /**
     * Fluent alternative to the create overloads. Every field is optional except source, which
     * build() converts through toInt().
     */
    public static class Builder {
        private String id;
        private Original source;
        private long time;
        private long finish;
        private long consume;
        private long memory;
        private String username;
        private String ip;
        private String title;
        private String text;
        private String type;
        private String comment;
        private String body;
        private Object bodyObject;

        /**
         * The default time is the moment the builder is created, not when build() runs, so call
         * time(...) if a builder is kept or reused.
         */
        public Builder() {
            this.time = System.currentTimeMillis();
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder source(Original source) {
            this.source = source;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public Builder finish(long finish) {
            this.finish = finish;
            return this;
        }

        public Builder consume(long consume) {
            this.consume = consume;
            return this;
        }

        public Builder memory(long memory) {
            this.memory = memory;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder bodyObject(Object bodyObject) {
            this.bodyObject = bodyObject;
            return this;
        }

        public ConsumePoint build() {
            // Starts from the three-argument create, which already sets id, consume and source and
            // stamps the versions, then copies the remaining builder fields.
            ConsumePoint header = ConsumePoint.create(this.id, this.consume, this.source);
            header.setTime(new Date(time));
            header.setFinish(finish);
            header.setTitle(title);
            header.setText(text);
            header.setType(type);
            header.setComment(comment);
            header.setBody(body);
            header.setIp(ip);
            header.setUsername(username);
            header.setMemory(memory);
            // The versions are read from the helper again here.
            header.setFrFullVersion(CloudAnalyticsVersionHelper.getFRFullVersion());
            header.setBiFullVersion(CloudAnalyticsVersionHelper.getBIFullVersion());
            header.setCloudVersion(CloudAnalyticsVersionHelper.getCloudVersion());
            // Runs after setBody, so a successfully serialized bodyObject replaces any body
            // string. If serialization fails, the body string stays.
            if (this.bodyObject != null) {
                header.setBodyObject(bodyObject);
            }
            return header;
        }

        /**
         * Submits straight to MetricRegistry's metric rather than through MessageRecorderFactory,
         * so no recorder registered there for ConsumePoint is consulted.
         */
        public void buildAndRecord() {
            ConsumePoint consumePoint = this.build();
            MetricRegistry.getMetric().submit(consumePoint);
        }
    }
}
