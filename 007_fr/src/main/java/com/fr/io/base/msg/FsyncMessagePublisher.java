/*
 * Raises cluster-wide resource sync alerts and records whether this node's resources match the
 * configured calibration node. updateConsistenceMsg is the entry point. On any node other than the
 * calibration node it turns the given set into a pass or fail result, and on failure it logs and
 * calls alertSyncFailed. It then stores the result under the RESOURCES key of the node's
 * CONSISTENCE trait and persists that trait. alertSyncFailed asks a shared token limiter before
 * building a message-center payload, and both alertException overloads log the localized text as a
 * warning and insert it into the message pool.
 */
package com.fr.io.base.msg;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.cluster.engine.member.ClusterMemberModule;
import com.fr.collections.api.FineTokenLimiter;
import com.fr.collections.base.TokenLimiterConfigBuilder;
import com.fr.collections.standalone.StandaloneTokenLimiter;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.stable.StringUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FsyncMessagePublisher {
    private static final long INTERVAL =30000L;
    private static final String OK ="OK";
    /**
     * Shared by every call to alertSyncFailed. It is built with a limit of 1 and a timeout of
     * INTERVAL milliseconds, and when tryAcquire returns false the alert is skipped, not queued.
     */
    private final FineTokenLimiter rateLimiter;

    private FsyncMessagePublisher(){
        rateLimiter = new StandaloneTokenLimiter("ConsistenceMessageLimiter",
                new TokenLimiterConfigBuilder().limiter(1).timeout(INTERVAL).timeUnit(TimeUnit.MILLISECONDS).build());
    }

    /**
     * 获取单例
     */
    public static FsyncMessagePublisher getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * When the limiter grants no token, nothing is logged or sent. The payload carries the current
     * node name under #node_name# plus a fixed template id, and the same name fills the localized
     * message text.
     */
    public void alertSyncFailed() {
        if (rateLimiter.tryAcquire()){
            JSONObject jo = JSONObject.create();
            String name = ClusterBridge.getView().getCurrent().getName();
            jo.put("#node_name#", name);
            jo.put("#template_id#", "367");
            alertException(jo, "Fine-Core_Resource_sync_failed", name);
        }
    }

    public void updateConsistenceMsg(Set<String> del) {
        StringBuilder msg = new StringBuilder();
        // Only non-calibration nodes report a result; on the calibration node itself this method
        // logs an error and stores nothing.
        if (!ResourceSyncConfig.getInstance().getCalibrationNode().equals(MachineMarker.currentID())) {
            // An empty del set means in sync. For example, an empty set gives fsync = true and the
            // text OK, while a set with one element gives false and the localized failure text.
            boolean fsync = del.isEmpty();
            if (!fsync) {
                msg.append(StringUtils.messageFormat(InterProviderFactory.getProvider().getLocText("Fine-Core_Resource_sync_failed",
                        ClusterBridge.getView().getCurrent().getName())));
                FineLoggerFactory.getLogger().error(msg.toString());
                alertSyncFailed();
            } else {
                msg.append(FsyncMessagePublisher.OK);
            }
            ClusterNode calibrationNode = ClusterBridge.getView().getNodeById(ResourceSyncConfig.getInstance().getCalibrationNode());
            NodeTrait trait = ClusterBridge.getView().getCurrent().getTrait(NodeTrait.Type.CONSISTENCE);
            // The trait value is used as a mutable map. The RESOURCES entry is changed in place
            // and the whole trait is persisted below.
            Map<String, ConsistentMessage> value = (Map<String, ConsistentMessage>) trait.get();
            ConsistentMessage message = value.get("RESOURCES");
            if ((message == null)) {
                message = new ConsistentMessage(calibrationNode, ClusterBridge.getView().getCurrent(),
                        fsync, msg.toString());
            } else {
                // Skips persisting when the stored state is already correct and this run is
                // correct too, so repeated successful checks do not rewrite the trait. A failure,
                // or a recovery after a failure, is always written.
                if (message.isCorrect() && fsync) {
                    return;
                }
                message.setCorrect(fsync);
                message.setMessage(msg.toString());
            }
            value.put("RESOURCES", message);
            ClusterMemberModule.getClusterPersistence().updateNodeTrait(MachineMarker.currentID(), trait);
        } else {
            FineLoggerFactory.getLogger().error("[Resource] Can't be, you must kidding.");
        }
    }
    /**
     * 发送消息中心消息
     * @param comment 消息国际化键
     * @param args 国际化参数
     */
    public void alertException(String comment, String... args){
        BaseMessage msg = BaseMessage.createBaseMessage(InterProviderFactory.getProvider().getLocText(comment, args), null);
        FineLoggerFactory.getLogger().warn(msg.getContent());
        BaseMessagePoolImpl.getInstance().insertMessage(msg);
    }

    /**
     * Same as the overload above, but the JSON payload is also attached to the message, which is
     * how alertSyncFailed passes the node name and template id.
     */
    public void alertException(JSONObject jo, String comment, String... args) {
        BaseMessage msg = BaseMessage.createBaseMessage(jo, InterProviderFactory.getProvider().getLocText(comment, args), null);
        FineLoggerFactory.getLogger().warn(msg.getContent());
        BaseMessagePoolImpl.getInstance().insertMessage(msg);
    }

    /**
     * The holder defers creating the instance, and with it the limiter, until getInstance is first
     * called; JVM class initialisation runs that creation once.
     */
    private static final class InstanceHolder {
        static final FsyncMessagePublisher instance = new FsyncMessagePublisher();
    }
}
