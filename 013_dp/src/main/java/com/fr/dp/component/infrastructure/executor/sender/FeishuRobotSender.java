/*
 * Wraps a FeishuRobotNotice together with a fixed title and content, and sendMessage passes both
 * to the notice's send. Title and content are final, while the notice can be swapped through its
 * setter before sending.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.notice.FeishuRobotNotice;

public class FeishuRobotSender implements MessageSender {
    private FeishuRobotNotice notice;
    private final String notifyTitle;
    private final String content;


    public FeishuRobotSender(FeishuRobotNotice notice, String notifyTitle, String content) {
        this.notice = notice;
        this.notifyTitle = notifyTitle;
        this.content = content;
    }

    @Override
    public void sendMessage() throws Exception {
        notice.send(notifyTitle, content);
    }

    public FeishuRobotNotice getNotice() {
        return notice;
    }

    public void setNotice(FeishuRobotNotice notice) {
        this.notice = notice;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getContent() {
        return content;
    }
}
