/*
 * Groups three serialisable channel configs, each created eagerly, so a new instance returns a
 * non-null config from every getter, though the setters accept null. Each nested config pairs an
 * enable flag with a list of receivers; the flag and the list are independent here, and the list
 * stays null until set. Every class carries its own fixed serialVersionUID, because each nested
 * class is serialised as a separate class.
 */
package com.fr.dp.upgrade.deprecate.v2;

import java.io.Serializable;
import java.util.List;

/**
 * Notification channels of a pipeline in the deprecated layout: email, platform message and SMS,
 * each switched on or off with its own receivers.
 */
@Deprecated
public class NotifyTypes implements Serializable {

    private static final long serialVersionUID = -2718946511306124617L;

    /**
     * A default config starts disabled, since a boolean field defaults to false.
     */
    private EmailNotifyConfig email = new EmailNotifyConfig();

    private PlatformNotifyConfig platform = new PlatformNotifyConfig();

    private SMSMessageNotifyConfig smsMessage = new SMSMessageNotifyConfig();

    public EmailNotifyConfig getEmail() {
        return email;
    }

    public void setEmail(EmailNotifyConfig email) {
        this.email = email;
    }

    public PlatformNotifyConfig getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformNotifyConfig platform) {
        this.platform = platform;
    }

    public SMSMessageNotifyConfig getSmsMessage() {
        return smsMessage;
    }

    public void setSmsMessage(SMSMessageNotifyConfig smsMessage) {
        this.smsMessage = smsMessage;
    }

    /**
     * Email sent to custom addresses.
     */
    public static class EmailNotifyConfig implements Serializable {

        private static final long serialVersionUID = 2052766420118497302L;

        private boolean enable;

        /**
         * Stays null, not empty, until set, so readers of the list must handle null.
         */
        private List<String> customEmails;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<String> getCustomEmails() {
            return customEmails;
        }

        public void setCustomEmails(List<String> customEmails) {
            this.customEmails = customEmails;
        }
    }

    /**
     * Platform message sent to platform users by name.
     */
    public static class PlatformNotifyConfig implements Serializable {

        private static final long serialVersionUID = -5373260542446411840L;

        private boolean enable;

        /**
         * Null until set, like the other receiver lists; the names are platform user names.
         */
        private List<String> userNames;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<String> getUserNames() {
            return userNames;
        }

        public void setUserNames(List<String> userNames) {
            this.userNames = userNames;
        }
    }

    /**
     * SMS sent to custom phone numbers.
     */
    public static class SMSMessageNotifyConfig implements Serializable {

        private static final long serialVersionUID = 6951440377520961195L;

        private boolean enable;

        /**
         * Null until set; an enabled SMS channel can still hold no numbers.
         */
        private List<String> customPhoneNumbers;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<String> getCustomPhoneNumbers() {
            return customPhoneNumbers;
        }

        public void setCustomPhoneNumbers(List<String> customPhoneNumbers) {
            this.customPhoneNumbers = customPhoneNumbers;
        }
    }
}
