/*
 * Adds and removes task MBeans in the platform server. Both directions use the name that
 * taskObjectName builds from the task name, so a task is found again only while its name is
 * unchanged. The checked JMX failures of both are logged, not thrown.
 */
package com.lorbenex.polars.jmx;

import com.lorbenex.polars.execution.job.Task;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers tasks with the platform MBean server under "com.lorbenex.polars:type=Task,name=...".
 * A failed registration is only logged.
 */
public final class JMXUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(JMXUtils.class);
    private static final String DOMAIN = "com.lorbenex.polars";

    private JMXUtils() {
    }

    public static ObjectName taskObjectName(Task task) throws MalformedObjectNameException {
        // quote wraps the name in quotes and escapes it, so commas, colons or equals signs in a
        // task name can't break the key list.
        return new ObjectName(DOMAIN + ":type=Task,name=" + ObjectName.quote(task.getName()));
    }

    public static void registerTask(Task task) {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            // Registering a second task with the same name raises InstanceAlreadyExistsException,
            // which is only logged, and the first bean stays.
            server.registerMBean(new TaskMXBean.TaskWrapper(task), taskObjectName(task));
        } catch (InstanceAlreadyExistsException | MBeanRegistrationException | NotCompliantMBeanException
                 | MalformedObjectNameException e) {
            LOGGER.warn("register task:[{}] to jmx failed", task.getName(), e);
        }
    }

    public static void unregisterTask(Task task) {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName name = taskObjectName(task);
            // The check makes unregistering a task that was never registered, or was already
            // removed, a no-op.
            if (server.isRegistered(name)) {
                server.unregisterMBean(name);
            }
        } catch (InstanceNotFoundException | MBeanRegistrationException | MalformedObjectNameException e) {
            LOGGER.warn("unregister task:[{}] from jmx failed", task.getName(), e);
        }
    }
}
