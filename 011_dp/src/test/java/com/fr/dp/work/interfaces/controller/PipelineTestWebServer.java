package com.fr.dp.work.interfaces.controller;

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
import com.fr.regist.License;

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
        FRCoreContext.setLicense((License) Proxy.newProxyInstance(License.class.getClassLoader(), new Class<?>[]{License.class},
                (proxy, method, a) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("get") && a != null && a.length == 2) {
                        return a[1];
                    }
                    if (name.equals("isOvertime") || name.equals("limitDatabaseType") || name.equals("isTemp") || name.equals("isOnTrial")) {
                        return false;
                    }
                    if (name.equals("deadline")) {
                        return Long.MAX_VALUE;
                    }
                    if (name.equals("equals")) {
                        return proxy == a[0];
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    if (type == int.class || type == long.class) {
                        return type == int.class ? (Object) 100000 : (Object) 100000L;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    try {
                        return type.isInterface() || type.isPrimitive() ? null : type.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        return null;
                    }
                }));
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
