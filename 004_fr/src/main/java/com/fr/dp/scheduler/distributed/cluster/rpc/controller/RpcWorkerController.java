/*
 * Exposes a POST endpoint that hands incoming RPC traffic to the shared HTTPCommServer, but only
 * when the path key matches the worker's RPC auth key from WorkerSystemInfoProvider. Requests with
 * any other key get a plain-text 400 reply and never reach the server. The bean exists only while
 * ClusterLoadCondition matches.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.dp.scheduler.distributed.cluster.rpc.server.HTTPCommServerHolder;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/scheduler/fdl/worker")
@Conditional({ClusterLoadCondition.class})
public class RpcWorkerController {

    @Autowired
    private HTTPCommServerHolder commServer;

    @Autowired
    private WorkerSystemInfoProvider systemInfoProvider;

    @PostMapping(value = "/rpc/{key}")
    @LoginStatusChecker(required = false)
    public void handleRpc(@PathVariable("key") String key, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // StringUtils.equals compares the path segment with the configured key. A mismatch,
        // including an absent key on either side, falls to the error branch.
        if (StringUtils.equals(key, systemInfoProvider.rpcAuthKey())) {
            // The request and response go to the same HTTPCommServer instance that
            // HTTPCommServerHolder keeps for the whole context.
            commServer.getServer().handleRequest(req, res);
        } else {
            res.setContentType("text/plain");
            res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            // The message body is written as UTF-8 bytes straight to the output stream.
            res.getOutputStream().write("key invalid".getBytes(StandardCharsets.UTF_8));
        }
    }

}
