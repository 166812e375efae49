package com.fr.dp.work.interfaces.controller;

import com.fr.decision.PlatformModules;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.integration.core.taskgroup.writer.plugin.PipelinePostConsumeHandler;
import com.fr.dp.integration.core.taskgroup.writer.plugin.PipelinePostConsumeHandlerProvider;
import com.fr.dp.start.DPApplication;
import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginRuntime;
import com.fr.plugin.observer.PluginEventType;
import com.fr.regist.FRCoreContext;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

/**
 * The web program of PipelineRealtimeSyncTest, in a process of its own: sets a licence in its own
 * call, starts the program as the README does, then stores the connections that the test writes
 * to the file named by test.connections (name, type, data per three lines), as the connection
 * page's service does once the admin exists, and writes the file's ".out". A plug-in that starts
 * running hands in a post-consume handler, which adds a line per consumed batch to the file's
 * ".consumed".
 */
public class PipelineTestWebServer {

    public static void main(String[] args) throws Exception {
        FRCoreContext.setLicense(PlatformModules.licence());
        DPApplication.main(args);
        Path request = Paths.get(System.getProperty("test.connections"));
        while (!Files.exists(request)) {
            Thread.sleep(200);
        }
        PipelinePostConsumeHandler handler = (events, properties) -> {
            try {
                Files.write(Paths.get(request + ".consumed"), (events.size() + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        PipelinePostConsumeHandlerProvider provider = (PipelinePostConsumeHandlerProvider) Proxy.newProxyInstance(PipelinePostConsumeHandlerProvider.class.getClassLoader(),
                new Class<?>[]{PipelinePostConsumeHandlerProvider.class}, (proxy, method, a) -> method.getName().equals("getHandlers") ? Collections.singletonList(handler) : null);
        PluginRuntime runtime = (PluginRuntime) Proxy.newProxyInstance(PluginRuntime.class.getClassLoader(), new Class<?>[]{PluginRuntime.class},
                (proxy, method, a) -> Collections.singleton(provider));
        EventDispatcher.fire(PluginEventType.AfterRun, (PluginContext) Proxy.newProxyInstance(PluginContext.class.getClassLoader(), new Class<?>[]{PluginContext.class},
                (proxy, method, a) -> method.getName().equals("getRuntime") ? runtime : method.getName().equals("getID") ? "post-consume-test" : null));
        List<String> lines = Files.readAllLines(request);
        String admin = UserService.getInstance().getUserByUserName("admin").getId();
        for (int i = 0; i + 2 < lines.size(); i += 3) {
            ConnectionInfoBean bean = new ConnectionInfoBean();
            bean.setConnectionName(lines.get(i));
            bean.setConnectionType(lines.get(i + 1));
            bean.setConnectionData(lines.get(i + 2));
            ConnectionService.getInstance().addConnection(admin, bean);
        }
        Files.write(Paths.get(request + ".out"), "stored".getBytes());
    }
}
