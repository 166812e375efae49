/*
 * Reads the newest release from the configured version URL. If its build is later than the build
 * recorded in UpdatePushConfig, it records the new version and sends a localized message linking
 * to the update tab to every admin. Any error is logged and swallowed, so push never throws.
 */
package com.fr.decision.webservice.v10.update.impl;

import com.fr.config.Configuration;
import com.fr.decision.config.UpdatePushConfig;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.update.config.UpdateConfigFactory;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

/**
 * 在线更新推送: 云端有比上次推送更新的版本时, 通知超级管理员
 */
public class BaseUpdatePush {

    private static final String UPDATE_TAB = "update";
    private static final String UPDATE_PUSH_MESSAGE_KEY = "Dec-Update_Push_Message";

    /**
     * @return 是否优先于其他推送
     */
    public boolean isPriority() {
        // Base pushes are not priority; UpdatePushFactory falls back to a new base push only when
        // no registered push is priority.
        return false;
    }

    public void push() {
        doPush();
    }

    /**
     * 取最新版本信息(version 与 build), build 比记录的新时先记录再发消息; 失败只记日志
     */
    protected void doPush() {
        try {
            String url = UpdateConfigFactory.get().getVersionUrl();
            if (StringUtils.isEmpty(url)) {
                return;
            }
            String json = HttpToolbox.get(url);
            if (StringUtils.isEmpty(json)) {
                return;
            }
            JSONObject versionJson = new JSONObject(json);
            String minorVersion = versionJson.optString("version");
            String version = versionJson.optString("build");
            // Builds are compared with String.compareTo, so a build string equal to or below the
            // recorded one stops here, as does a missing build.
            if (StringUtils.isEmpty(version) || version.compareTo(UpdatePushConfig.getInstance().getVersion()) <= 0) {
                return;
            }
            // The message argument joins both parts; for example, version 10.0 and build B123 give
            // "10.0-B123".
            String message = InterProviderFactory.getProvider().getLocText(UPDATE_PUSH_MESSAGE_KEY, new String[]{minorVersion + "-" + version});
            // The new version is recorded before the message is sent. If sending fails, the build
            // is still marked and is not pushed again.
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    UpdatePushConfig.getInstance().setVersion(version);
                    UpdatePushConfig.getInstance().setMinorVersion(minorVersion);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{UpdatePushConfig.class};
                }
            });
            MessageService.getInstance().sendMessage2SupperRole(message, UPDATE_TAB, MessageUrlType.MODULE);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
