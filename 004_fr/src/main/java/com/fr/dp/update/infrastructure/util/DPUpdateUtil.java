/*
 * Registers the update configuration with the decision platform, and pushes a notice to super-role
 * users when the remote version feed lists a newer build. fdlUpdatePush fetches JSON from the
 * configured version URL. It reads "version" as the minor version and "build" as the build, and
 * formats a localized message. Only when needPush accepts the pair does it record them in
 * DPUpdatePushConfig and send the message, so the same build is not announced twice. Any failure,
 * including a missing URL or an empty reply, ends the call quietly; exceptions are only logged.
 */
package com.fr.dp.update.infrastructure.util;

import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.update.acquirer.AbstractAcquirer;
import com.fr.decision.update.config.UpdateConfigFactory;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.dp.config.DPUpdateConfig;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.domain.repositories.DPUpdatePushConfig;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.VersionCompareUtil;
import com.fr.general.http.HttpToolbox;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class DPUpdateUtil {

    private static final String FDL_UPDATE_TAB = "fdl_update";
    private static final String UPDATE_PUSH_MESSAGE_KEY = "Dec-Fdl_Common_Update_Push";

    static void registerUpdate() {
        UpdateConfigFactory.setUpdateConfigInfo(new DPUpdateConfig());
        // The start type is read from the adapter flag at call time, so it reports "tomcat" unless
        // setSpringbootStart(true) ran first.
        AbstractAcquirer.registerJsProperties("$startType", DPUpdateUtilAdapter.IS_SPRINGBOOT_START ? "springboot" : "tomcat");
    }

    static void fdlUpdatePush() {
        try {
            String url = UpdateConfigFactory.get().getVersionUrl();
            if (StringUtils.isEmpty(url)) {
                return;
            }
            String json = HttpToolbox.get(url);
            if (StringUtils.isEmpty(json)) {
                return;
            }
            Configuration versionJson = Configuration.from(json);
            String minorVersion = versionJson.getString("version");
            String version = versionJson.getString("build");
            String fullVersion = minorVersion + "-" + version;
            // The full version joins both fields with a dash, and the message template receives it
            // as its only argument.
            String message = InterProviderFactory.getProvider().getLocText(UPDATE_PUSH_MESSAGE_KEY, new String[]{fullVersion});
            // The config is written before the message is sent, so a failure inside
            // sendMessage2SupperRole still leaves this build marked as pushed.
            if (needPush(message, version, minorVersion)) {
                updateConfig(version, minorVersion);
                MessageService.getInstance().sendMessage2SupperRole(message, FDL_UPDATE_TAB, MessageUrlType.MODULE);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    private static boolean needPush(String message, String version, String minorVersion) {
        // A message equal to the bare key is treated as an unresolved text, and nothing is pushed.
        // The build is compared with String.compareTo, which is lexicographic. The minor version
        // must also pass VersionCompareUtil's check against the stored one.
        return !UPDATE_PUSH_MESSAGE_KEY.equals(message) &&
                version.compareTo(DPUpdatePushConfig.getInstance().getVersion()) > 0 &&
                VersionCompareUtil.compareMinorVersionWithoutFixVersion(minorVersion, DPUpdatePushConfig.getInstance().getMinorVersion());
    }

    /**
     * Writes both values in one Configurations.update whose targets name only DPUpdatePushConfig.
     * It is public so the adapter can seed the stored version at startup.
     */
    public static void updateConfig(final String version, final String minorVersion) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                DPUpdatePushConfig.getInstance().setVersion(version);
                DPUpdatePushConfig.getInstance().setMinorVersion(minorVersion);
            }

            @Override
            public Class<? extends com.fr.config.Configuration>[] targets() {
                return new Class[]{DPUpdatePushConfig.class};
            }
        });
    }

}
