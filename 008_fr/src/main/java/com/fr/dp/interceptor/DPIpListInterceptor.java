/*
 * In cluster mode, hands a request to the node named by its clusterNodeId parameter when that node
 * is not the current one. A successful forward ends local handling by returning false. A forward
 * that fails or throws falls back to serving the request on this node.
 */
package com.fr.dp.interceptor;

import com.fr.cluster.ClusterBridge;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import com.fr.web.core.cluster.ClusterRedirectService;
import com.fr.web.core.cluster.ClusterStatusHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DPIpListInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (ClusterBridge.getConfig().isCluster()) {
            String clusterId = request.getParameter("clusterNodeId");
            String currentClusterId = ClusterStatusHelper.getCurrentNodeId();
            if (!clusterId.equals(currentClusterId)) {
                try {
                    boolean forwardSuccess = ClusterRedirectService.getInstance().tryRedirectToNode(clusterId, request, response, false);
                    DPLogger.getLogger().info("get ip list redirect req to {}, result is {}", clusterId, forwardSuccess ? "success" : "failed");
                    // A true result means the other node has already answered, so the local
                    // handler must not run and write a second response.
                    return !forwardSuccess;
                } catch (Exception e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    // The error is logged and the request is served locally instead of failing.
                    return true;
                }
            }
        }
        return true;
    }
}
