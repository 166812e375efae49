/*
 * Sends a captcha through one of two channels and finds which users own a receiver address.
 * createCaptchaSender picks the channel from a type string. Each private nested subclass then
 * sends by email or by SMS, and looks users up by email or by mobile through the decision user
 * service, fetched anew on every call.
 */
package com.fr.decision.webservice.impl.captcha;

import com.fr.base.email.EmailCenter;
import com.fr.base.sms.impl.DefaultSMSServiceHandler;
import com.fr.decision.authority.data.User;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.email.bean.Email;

import java.util.List;

/**
 * 发送验证码的渠道: 邮件或短信
 */
public abstract class CaptchaSender {

    public static final String EMAIL = "email";

    public static final String SMS = "sms";

    /**
     * @param type 渠道: email 或 sms
     * @return 对应的发送方式, 未知渠道为null
     */
    public static CaptchaSender createCaptchaSender(String type) {
        // Calling equals on the constant makes null input safe and matching case-sensitive:
        // "email" gives the email sender, while "EMAIL" or null falls through to null.
        if (EMAIL.equals(type)) {
            return new EmailCaptchaSender();
        }
        if (SMS.equals(type)) {
            return new SMSCaptchaSender();
        }
        return null;
    }

    /**
     * 把验证码发到接收地址
     */
    public abstract void sendCaptcha(String receiver, String captcha) throws Exception;

    /**
     * @return 以该地址为邮箱或手机号的有效用户; 没有时抛出 PhoneOrEmailNotExistException
     */
    public abstract List<User> getReceiveUsers(String receiver) throws Exception;

    /**
     * Looks the service up from DecisionServiceManager on each call rather than caching it.
     */
    private static DecisionUserServiceProvider<?, ?, ?> userService() {
        return DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
    }

    private static class EmailCaptchaSender extends CaptchaSender {

        @Override
        public void sendCaptcha(String receiver, String captcha) throws Exception {
            String subject = InterProviderFactory.getProvider().getLocText("Dec-Captcha_Email_Subject");
            // The captcha is the single argument filled into the localized body text.
            String content = InterProviderFactory.getProvider().getLocText("Dec-Captcha_Email_Content", new String[]{captcha});
            EmailCenter.getDispatcher().send(Email.build().toAddress(receiver).subject(subject).bodyContent(content));
        }

        @Override
        public List<User> getReceiveUsers(String receiver) throws Exception {
            return userService().getUsersFromEmail(receiver);
        }
    }

    private static class SMSCaptchaSender extends CaptchaSender {

        /**
         * 验证码短信模板
         */
        private static final String TEMPLATE = "captcha";

        @Override
        public void sendCaptcha(String receiver, String captcha) throws Exception {
            // The template receives the captcha under the key "code".
            JSONObject params = JSONObject.create().put("code", captcha);
            // A false result from the SMS handler becomes an IllegalStateException, so a rejected
            // send surfaces as an exception rather than returning normally; an exception thrown by
            // the handler itself propagates unchanged.
            if (!DefaultSMSServiceHandler.getInstance().send(TEMPLATE, receiver, params, null, false)) {
                throw new IllegalStateException("sms service is not available");
            }
        }

        @Override
        public List<User> getReceiveUsers(String receiver) throws Exception {
            return userService().getUsersFromMobile(receiver);
        }
    }
}
