/*
 * Sends an in-platform message to every receiver of a DPDecisionUserGroup through
 * PlatformMessageDecisionReminder.
 */
package com.fr.dp.notice;

import com.fr.decision.reminder.PlatformMessageDecisionReminder;
import com.fr.dp.DPDecisionUserGroup;

import java.util.List;

/**
 * @description 平台消息
 */
public class PlatformMessageNotice implements MessageNotice {

    private DPDecisionUserGroup userGroup;

    public void setUserGroup(DPDecisionUserGroup userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * 发送平台消息
     */
    public void send(String title, String message) {
        // The user group must be set before send; receivers are resolved at send time, not when
        // the group is assigned.
        List<String> platformMessageReceiver = this.userGroup.getUserGroupReceiver();

        PlatformMessageDecisionReminder platformMessageDecisionReminder = new PlatformMessageDecisionReminder(true, platformMessageReceiver);

        platformMessageDecisionReminder.setMessage(message);
        platformMessageDecisionReminder.setTitle(title);
        platformMessageDecisionReminder.send();
    }

}
