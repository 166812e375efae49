/*
 * Stores platform messages and sends them to one user or to every admin. sendMessage resolves the
 * user through the registered user service and builds a Message. Both send paths end in
 * saveMessage, which fills in a missing id and creation time before handing the message to the
 * system message controller.
 */
package com.fr.decision.webservice.v10.message;

import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.stable.StringUtils;

import java.util.Date;

/**
 * 平台消息服务
 */
public class MessageService {

    private static final MessageService INSTANCE = new MessageService();

    private MessageService() {
    }

    public static MessageService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存一条消息, 没有id或创建时间时补上
     */
    public void saveMessage(Message message) throws Exception {
        // Mutates the caller's Message, so after the call returns it carries the generated id and
        // time.
        if (StringUtils.isEmpty(message.getId())) {
            message.setId(UUIDUtil.generate());
        }
        if (message.getCreateTime() == null) {
            message.setCreateTime(new Date());
        }
        SystemContext.getInstance().getMessageController().addMessage(message);
    }

    /**
     * 给每个超级管理员发一条消息
     *
     * @param content 消息内容
     * @param url     消息附带的链接
     * @param urlType 链接的打开方式
     */
    public void sendMessage2SupperRole(String content, String url, MessageUrlType urlType) throws Exception {
        DecisionUserServiceProvider<?, ?, ?> userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
        // Each admin id is looked up and saved separately. An exception for one id stops the loop,
        // and the remaining admins get no message.
        for (String userId : userService.getAdminUserIdList()) {
            sendMessage(userId, content, url, urlType);
        }
    }

    /**
     * 给一个用户发一条消息
     */
    public void sendMessage(String userId, String content, String url, MessageUrlType urlType) throws Exception {
        DecisionUserServiceProvider<?, ?, ?> userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
        User user = userService.getUserByUserId(userId);
        // Unknown user ids are dropped silently instead of raising an error.
        if (user == null) {
            return;
        }
        // urlType must not be null, because toInt is called on it here.
        saveMessage(new Message(userId, user.getUserName(), content, url, urlType.toInt()));
    }
}
