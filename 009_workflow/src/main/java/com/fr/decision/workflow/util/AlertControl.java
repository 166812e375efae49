/*
 * Parses a node's alert JSON once into fixed settings and sends the alerts themselves: an email
 * built from a localized message, or an SMS through the platform template. Each send method looks
 * the user up by id and silently skips a missing user or one without the needed contact.
 */
package com.fr.decision.workflow.util;

import com.fr.base.email.EmailCenter;
import com.fr.base.sms.impl.DefaultSMSServiceHandler;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.email.bean.Email;

/**
 * 节点的到期前提醒: 任务下发后多久(time, 毫秒)提醒, 以及用邮件(email)、短信(sms)、消息(toast)或全部(all)提醒
 */
public class AlertControl {

    private static final String SMS_TEMPLATE = "workflow_alert";

    private final long timeMil;
    private final boolean email;
    private final boolean sms;
    private final boolean toast;
    private final boolean all;

    public AlertControl(String json) {
        JSONObject object = new JSONObject(json);
        // optLong yields 0 for a missing time, which isValid treats as no alert.
        this.timeMil = object.optLong("time");
        this.email = object.optBoolean("email");
        this.sms = object.optBoolean("sms");
        this.toast = object.optBoolean("toast");
        this.all = object.optBoolean("all");
    }

    /**
     * @return 设置了提醒时间和至少一种提醒方式
     */
    public boolean isValid() {
        // For example, time 3600000 with only sms set is valid; time 0, or any time with no
        // channel flag set, is not.
        return timeMil > 0 && (email || sms || toast || all);
    }

    public long getTimeMil() {
        return timeMil;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isSMS() {
        return sms;
    }

    public boolean isToast() {
        return toast;
    }

    public boolean isAll() {
        return all;
    }

    /**
     * 给用户发提醒邮件; 用户没有邮箱时不发
     */
    public void doEmailAlert(String userId, String taskName) throws Exception {
        User user = AuthorityContext.getInstance().getUserController().getById(userId);
        if (user == null || StringUtils.isEmpty(user.getEmail())) {
            return;
        }
        String text = InterProviderFactory.getProvider().getLocText("Dec-Workflow_Alert_Message", new String[]{taskName});
        // The localized message, filled with the task name, serves as both subject and body.
        EmailCenter.getDispatcher().send(Email.build().toAddress(user.getEmail()).subject(text).bodyContent(text));
    }

    /**
     * 给用户发提醒短信; 用户没有手机号时不发
     */
    public void doSMSAlert(String userId, String taskName) throws Exception {
        User user = AuthorityContext.getInstance().getUserController().getById(userId);
        if (user == null || StringUtils.isEmpty(user.getMobile())) {
            return;
        }
        // Template parameters: name holds the user name and task holds the task name.
        JSONObject params = JSONObject.create().put("name", user.getUserName()).put("task", taskName);
        DefaultSMSServiceHandler.getInstance().send(SMS_TEMPLATE, user.getMobile(), params, user.getUserName(), true);
    }
}
