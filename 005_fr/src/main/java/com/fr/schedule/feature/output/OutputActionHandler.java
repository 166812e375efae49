package com.fr.schedule.feature.output;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers a task's result files the way one kind of output action says. Handlers are found by
 * the action name of their kind.
 */
public abstract class OutputActionHandler<T extends BaseOutputAction> {

    private static final Map<String, OutputActionHandler<? extends BaseOutputAction>> HANDLERS = new ConcurrentHashMap<>();

    static {
        register("OutputFtp", new FTPHandler());
        register("OutputSFtp", new SFtpHandler());
    }

    public static void register(String actionName, OutputActionHandler<? extends BaseOutputAction> handler) {
        HANDLERS.put(actionName, handler);
    }

    public static void remove(String actionName) {
        HANDLERS.remove(actionName);
    }

    /**
     * @return the handler of the kind, null when none is registered
     */
    public static OutputActionHandler<? extends BaseOutputAction> fromActionName(String actionName) {
        return actionName == null ? null : HANDLERS.get(actionName);
    }

    /**
     * Delivers the files.
     *
     * @param files paths of the result files in the platform's resource store
     */
    public abstract void doAction(T action, ScheduleTask task, List<String> files) throws Exception;

    /**
     * @return the files directly inside each folder, and each given path that is a file itself
     */
    protected static List<String> listFiles(List<String> paths) {
        List<String> files = new ArrayList<String>();
        for (String path : paths) {
            if (ResourceIOUtils.isDirectory(path)) {
                String[] names = ResourceIOUtils.list(path);
                if (!ArrayUtils.isEmpty(names)) {
                    for (String name : names) {
                        String child = StableUtils.pathJoin(new String[]{path, name});
                        if (!ResourceIOUtils.isDirectory(child)) {
                            files.add(child);
                        }
                    }
                }
            } else if (ResourceIOUtils.exist(path)) {
                files.add(path);
            }
        }
        return files;
    }
}
