/*
 * Sends stored text through a WeChatRobotNotice: sendMessage passes content to its send method and
 * lets any exception reach the caller. Both fields can be replaced through setters, so a later
 * call sends whatever notice and content were set last.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.notice.WeChatRobotNotice;

/**
 * wechat web hook robot sender
 *
 */
public class WeChatRobotSender implements MessageSender {

    private WeChatRobotNotice weChatRobotNotice;

    private String content;

    public WeChatRobotSender(WeChatRobotNotice weChatRobotNotice, String content) {
        this.weChatRobotNotice = weChatRobotNotice;
        this.content = content;
    }

    @Override
    public void sendMessage() throws Exception {
        weChatRobotNotice.send(content);
    }

    public WeChatRobotNotice getWeChatRobotNotice() {
        return weChatRobotNotice;
    }

    public void setWeChatRobotNotice(WeChatRobotNotice weChatRobotNotice) {
        this.weChatRobotNotice = weChatRobotNotice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
