/*
 * Holds notification settings for SMS with phone receivers, email with address receivers and
 * platform messages with receiver ids, plus the platformNotify and notification flags. It is a
 * Serializable bean with plain accessors. A nested Builder collects the same seven values and
 * copies them into a new instance through the setters.
 */
package com.fr.dp.upgrade.deprecate.v3;

import java.io.Serializable;
import java.util.List;

/**
 * Each flag is independent of its receiver list; nothing here checks that a list is non-empty when
 * its flag is true.
 */
@Deprecated
public class NoticeEntity implements Serializable {

    /**
     * 短信通知
     */
    private boolean smsNotify;

    /**
     * 发送短信手机号
     */
    private List<String> smsReceiver;

    /**
     * 邮件通知
     */
    private boolean emailNotify;

    /**
     * 发送邮件邮箱
     */
    private List<String> emailReceiver;

    /**
     * 其他通知
     */
    private boolean platformNotify;

    /**
     * 消息轨通知
     */
    private boolean notification;

    /**
     * 消息轨消息通知redId
     */
    private List<String> platformMessageReceiver;

    public boolean isEmailNotify() {
        return emailNotify;
    }

    public void setEmailNotify(boolean emailNotify) {
        this.emailNotify = emailNotify;
    }

    public List<String> getEmailReceiver() {
        return emailReceiver;
    }

    /**
     * Stores the list passed in, not a copy, so later changes made by the caller show up in this
     * entity.
     */
    public void setEmailReceiver(List<String> emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public List<String> getPlatformMessageReceiver() {
        return platformMessageReceiver;
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver = platformMessageReceiver;
    }

    public boolean isPlatformNotify() {
        return platformNotify;
    }

    public void setPlatformNotify(boolean platformNotify) {
        this.platformNotify = platformNotify;
    }

    public boolean isSmsNotify() {
        return smsNotify;
    }

    public void setSmsNotify(boolean smsNotify) {
        this.smsNotify = smsNotify;
    }

    public List<String> getSmsReceiver() {
        return smsReceiver;
    }

    public void setSmsReceiver(List<String> smsReceiver) {
        this.smsReceiver = smsReceiver;
    }

    /**
     * A fresh Builder starts with every flag false and every list null, and any value never set
     * reaches the entity as that default.
     */
    public static final class Builder {
        private boolean smsNotify;
        private List<String> smsReceiver;
        private boolean emailNotify;
        private List<String> emailReceiver;
        private boolean platformNotify;
        private boolean notification;
        private List<String> platformMessageReceiver;

        /**
         * Private, so instances are obtained through aNoticeEntity.
         */
        private Builder() {
        }

        public static Builder aNoticeEntity() {
            return new Builder();
        }

        /**
         * Each with-method returns this so calls chain; calling one twice keeps only the later
         * value.
         */
        public Builder withSmsNotify(boolean smsNotify) {
            this.smsNotify = smsNotify;
            return this;
        }

        public Builder withSmsReceiver(List<String> smsReceiver) {
            this.smsReceiver = smsReceiver;
            return this;
        }

        public Builder withEmailNotify(boolean emailNotify) {
            this.emailNotify = emailNotify;
            return this;
        }

        public Builder withEmailReceiver(List<String> emailReceiver) {
            this.emailReceiver = emailReceiver;
            return this;
        }

        public Builder withPlatformNotify(boolean platformNotify) {
            this.platformNotify = platformNotify;
            return this;
        }

        public Builder withNotification(boolean notification) {
            this.notification = notification;
            return this;
        }

        public Builder withPlatformMessageReceiver(List<String> platformMessageReceiver) {
            this.platformMessageReceiver = platformMessageReceiver;
            return this;
        }

        /**
         * Creates a new entity on every call, so one builder can produce several entities, all
         * holding the same list objects.
         */
        public NoticeEntity build() {
            NoticeEntity noticeEntity = new NoticeEntity();
            noticeEntity.setSmsNotify(smsNotify);
            noticeEntity.setSmsReceiver(smsReceiver);
            noticeEntity.setEmailNotify(emailNotify);
            noticeEntity.setEmailReceiver(emailReceiver);
            noticeEntity.setPlatformNotify(platformNotify);
            noticeEntity.setNotification(notification);
            noticeEntity.setPlatformMessageReceiver(platformMessageReceiver);
            return noticeEntity;
        }
    }
}
