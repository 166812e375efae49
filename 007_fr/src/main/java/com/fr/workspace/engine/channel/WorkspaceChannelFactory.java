/*
 * Builds the HTTP channels used for remote design. Both entry points open a short-lived pre-login
 * request helper, run checks and log in through it, and release it in a finally block before going
 * on. testConnection also proves the RPC path by opening a throwaway channel and sending one
 * heartbeat. create returns a long-lived channel whose connector allows up to 50 pooled
 * connections.
 */
package com.fr.workspace.engine.channel;

import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.WorkspaceEvent;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.engine.channel.http.FunctionalHttpRequest;
import com.fr.workspace.engine.channel.http.HttpWorkspaceChannel;
import com.fr.workspace.engine.channel.http.WorkspaceHttpConnector;
import com.fr.workspace.engine.client.FineWorkspaceTestClient;

import java.net.InetAddress;
import java.util.UUID;

/**
 * WorkspaceChannel生产工厂
 *
 */
public abstract class WorkspaceChannelFactory {
    /**
     * Holds the channel of a connection test in progress; it is set only inside testForRpc and
     * cleared once the heartbeat returns normally, so if beatOnce throws it keeps that test's
     * channel.
     */
    private static WorkspaceChannel testChannel;

    public static boolean testConnection(WorkspaceConnectionInfo info) throws Exception {
        FunctionalHttpRequest request = new FunctionalHttpRequest(info);

        String testToken;
        try {
            // The VT check and the token must succeed before the main version is compared; any of
            // them throwing skips the RPC test and propagates.
            request.validateVT();
            testToken = request.getToken(info);
            request.validateMainVersion();
        } finally {
            request.release();
        }
        // Only a non-empty token counts as success; an empty one returns false without opening a
        // test channel.
        boolean result = StringUtils.isNotEmpty(testToken);
        if (result) {
            testForRpc(info, testToken);
        }
        return result;
    }

    public static WorkspaceChannel create(WorkspaceConnectionInfo info) throws Exception {
        FunctionalHttpRequest request = new FunctionalHttpRequest(info);

        String token;
        String serverVersion;
        try {
            // 远程连接前需要发送的事件
            EventDispatcher.fire(WorkspaceEvent.BeforeCheck, null);
            token = request.getToken(info);
            serverVersion = request.getServerVersion();
            request.validateMainVersion();
            // Failures inside record are only logged there, so they never stop channel creation.
            request.record(info);
        } finally {
            request.release();
        }
        if (!AssistUtils.equals(WorkContext.getVersion(), serverVersion)) {
            FineLoggerFactory.getLogger().warn("Connect failed. " +
                    "The server version is {}, while designer version is {}", serverVersion, WorkContext.getVersion());
        }
        return new HttpWorkspaceChannel(new WorkspaceHttpConnector(
                info.getUrl(), info.getCertPath(), info.getCertSecretKey(), 50),
                new WorkspaceConnection(UUID.randomUUID().toString(), info.getUserName(), token, InetAddress.getLocalHost().getHostAddress())
        );
    }

    /**
     * 连接测试专用
     */
    private static synchronized void testForRpc(WorkspaceConnectionInfo info, String testToken) throws Exception {
        testChannel = new HttpWorkspaceChannel(new WorkspaceHttpConnector(
                info.getUrl(), info.getCertPath(), info.getCertSecretKey(), 10),
                new WorkspaceConnection(UUID.randomUUID().toString(), info.getUserName(), testToken, InetAddress.getLocalHost().getHostAddress())
        );
        FineWorkspaceTestClient testClient = new FineWorkspaceTestClient(testChannel);
        testClient.beatOnce();
        testChannel = null;
    }

    public static WorkspaceChannel getTestChannel() {
        return testChannel;
    }
}
