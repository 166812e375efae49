package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.notice.DingTalkRobotNotice;

/**
 * DingTalk webhook robot sender. Title and content are fixed at construction and forwarded
 * unchanged to the robot notice on every send.
 */
public class DingTalkRobotSender implements MessageSender {
    private final DingTalkRobotNotice notice;
    private final String notifyTitle;
    private final String content;


    public DingTalkRobotSender(DingTalkRobotNotice notice, String notifyTitle, String content) {
        this.notice = notice;
        this.notifyTitle = notifyTitle;
        this.content = content;
    }

    @Override
    public void sendMessage() throws Exception {
        notice.send(notifyTitle, content);
    }
}
