/*
 * Forwards task watchdog events to a chat bot webhook. The constructor builds the bot only when
 * the THREAD_MONITOR_WECHAT_KEY environment variable exists, and both handlers return at once
 * while the bot is null. A timeout event produces a markdown alert followed by a thread dump file.
 * A runaway event produces a markdown message carrying the throwable's stack trace. Send failures
 * are logged and do not propagate to the caller.
 */
package com.lorbenex.polars.hihidata.register;

import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.core.bus.event.TaskWatchdogRunawayEvent;
import com.lorbenex.polars.core.bus.event.TaskWatchdogTimeoutEvent;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.task.WatchdogEventLogSubscriber;
import com.lorbenex.polars.hihidata.tool.WeChatBotUtils;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TaskWatchdogWechatReportEventListener extends WatchdogEventLogSubscriber {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskWatchdogWechatReportEventListener.class);
    /**
     * Null means alerts are disabled; the shown code assigns it only in the constructor.
     */
    WeChatBotUtils bot;

    TaskWatchdogWechatReportEventListener() {
        String key = System.getenv().get("THREAD_MONITOR_WECHAT_KEY");
        if (key == null) {
            return;
        }

        // The key is substituted into the webhook address with String.format.
        String webhook = String.format("https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=%s", key);
        bot = new WeChatBotUtils(webhook, false);
    }

    @Override
    public String getName() {
        return "watchdog_wechat_observer";
    }

    @Override
    @Subscribe
    public void handle(TaskWatchdogTimeoutEvent event) {
        if (bot == null) {
            return;
        }
        // The same millisecond-stamped name is cited in the alert text and used for the
        // attachment, linking the two messages.
        String fileName =  String.format("thread_stack_%s.txt", System.currentTimeMillis());
        try {
            // MessageFormat formats the numeric arguments with locale number grouping, so an
            // elapsed time of 1234 seconds appears as "1,234" in an English locale.
            String content = MessageFormat.format(
                    "**任务<font color=\"warning\"> {0} </font>最近{1}s内无响应**\n " +
                            "<font color=\"comment\">超时时间窗口内只会报告一次</font> \n " +
                            ">currentState={2} \n " +
                            ">expectState={3} \n >hostname={4} \n " +
                            ">watchdogTimeout={5}s \n " +
                            ">javaStackDump={6} \n " +
                            ">taskDetail={7}",
                    Stage.getJobNameFromStageName(event.getContext().getTask().getName()),
                    event.getElapsedSinceLastActive().getSeconds(),
                    event.getContext().getTask().getTaskState(),
                    event.getContext().getTask().getExpectTaskState(),
                    getLocalHostNameMuteException(),
                    event.getTimeout().getSeconds(),
                    fileName,
                    event.getContext().getTask().toString()
            );
            bot.sendMarKDownMsg(content);
        } catch (Exception e) {
            LOGGER.error("send wechat message fail.", e);
            // Returning here skips the thread dump when the alert itself could not be sent.
            return;
        }

        try {
            // Attaches whatever Utils.getThreadInfo() returns under the name cited in the alert; a
            // failure here is only logged.
            bot.sendFileMsg(fileName , Utils.getThreadInfo());
        } catch (Exception e) {
            LOGGER.error("send wechat message fail.", e);
        }
    }

    @Subscribe
    @Override
    public void handle(TaskWatchdogRunawayEvent event) {
        if (bot == null) {
            return;
        }
        try {
            // The pattern has a single placeholder, filled with the full stack trace text of the
            // event's throwable.
            bot.sendMarKDownMsg(MessageFormat.format(
                    "#### !!!!Watchdog thread RAN away!!!! \n debug info: \n exception:\n {0}",
                    Throwables.getStackTraceAsString(event.getThrowable())));
        } catch (Exception e) {
            LOGGER.error("send wechat message fail.", e);
        }
    }

    private static String getLocalHostNameMuteException() {
        try {
            // Falls back to "unknown" after logging, so a failed host lookup never aborts the
            // alert.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            LOGGER.warn("unable find hostname", e);
        }
        return "unknown";
    }
}
