/*
 * Retries failed emails on one scheduled thread: each attempt runs five minutes after it is
 * scheduled, a failure reschedules the next attempt from inside the task, and after the third
 * failed attempt the error is logged and the callback is told of the failure.
 */
package com.fr.base.email.task;

import com.fr.base.email.EmailCenter;
import com.fr.concurrent.FineExecutors;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.email.bean.Email;
import com.fr.stable.email.bean.EmailAccount;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 发送失败的邮件稍后重发: 每隔一段时间重试, 重试次数用完后以失败通知回调
 */
public class EmailTaskManagement {

    /**
     * 重试间隔, 分钟
     */
    private static final long RETRY_INTERVAL = 5;

    private static final int MAX_RETRY = 3;

    private static final EmailTaskManagement INSTANCE = new EmailTaskManagement();

    /**
     * One thread runs every retry task, so retries of different emails run one after another.
     */
    private final ScheduledExecutorService executor = FineExecutors.newSingleThreadScheduledExecutor(new NamedThreadFactory("EmailTaskManagement"));

    public static EmailTaskManagement getInstance() {
        return INSTANCE;
    }

    private EmailTaskManagement() {
    }

    /**
     * 加入一封待重发的邮件
     *
     * @param callBack 重发成功或重试用完后执行, 可为 null
     */
    public void addNewEmailTask(Email email, EmailAccount account, EmailTaskAction callBack) {
        // Attempt numbering starts at 1, so with MAX_RETRY at 3 a failing email is tried about 5,
        // 10 and 15 minutes after being queued, sending time aside.
        schedule(email, account, callBack, 1);
    }

    private void schedule(Email email, EmailAccount account, EmailTaskAction callBack, int attempt) {
        executor.schedule(() -> {
            try {
                // 不允许再次延迟, 成功时由分发器执行回调
                EmailCenter.getDispatcher().send(email, account, false, callBack);
            } catch (Exception e) {
                // Attempts 1 and 2 reschedule; a failure on attempt 3 ends the retries.
                if (attempt < MAX_RETRY) {
                    schedule(email, account, callBack, attempt + 1);
                } else {
                    FineLoggerFactory.getLogger().error("Failed to resend email " + email.getSubject() + " to " + email.getToAddress() + ": " + e.getMessage(), e);
                    if (callBack != null) {
                        callBack.setSuccess(false);
                        callBack.afterTask();
                    }
                }
            }
        }, RETRY_INTERVAL, TimeUnit.MINUTES);
    }
}
