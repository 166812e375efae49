/*
 * Sends one platform message per receiver through MessageService. Each receiver string is first
 * mapped to a user name, which is looked up in the registered user service. A title, when present,
 * goes on its own line ahead of the message.
 */
package com.fr.decision.reminder;

import com.fr.decision.authority.data.User;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 以平台消息的方式提醒一组用户
 */
public class PlatformMessageDecisionReminder {

    /**
     * 接收人是否写成 "真实姓名(用户名)" 的形式; 否则就是用户名
     */
    private final boolean displayName;
    private final List<String> receivers;
    private String title;
    private String message;

    public PlatformMessageDecisionReminder(boolean displayName, List<String> receivers) {
        this.displayName = displayName;
        // A null list becomes empty, so send does nothing. A given list is kept by reference, so
        // later changes to it affect send.
        this.receivers = receivers == null ? new ArrayList<>() : receivers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 给每个接收人发一条平台消息; 找不到的用户被跳过, 一个接收人失败不影响其余的
     */
    public void send() {
        // With no title, the message is sent as it is.
        String content = StringUtils.isEmpty(title) ? message : title + "\n" + StringUtils.alwaysNotNull(message);
        // Fetched before the loop, so a missing user service makes send throw
        // IllegalStateException before any message goes out.
        DecisionUserServiceProvider<?, ?, ?> userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
        for (String receiver : receivers) {
            try {
                User user = userService.getUserByUserName(toUserName(receiver));
                if (user != null) {
                    MessageService.getInstance().sendMessage(user.getId(), content, StringUtils.EMPTY, MessageUrlType.NONE);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * The text in the last parentheses is used only when displayName is set, so "Admin(admin)"
     * then gives admin. Otherwise the whole string is used, untrimmed.
     */
    private String toUserName(String receiver) {
        if (displayName) {
            int start = receiver.lastIndexOf('(');
            int end = receiver.lastIndexOf(')');
            if (start >= 0 && end > start) {
                return receiver.substring(start + 1, end);
            }
        }
        return receiver;
    }
}
