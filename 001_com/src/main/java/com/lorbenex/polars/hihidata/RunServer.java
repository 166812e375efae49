/*
 * Loads the hihidata register class, prints the process id, then passes the arguments to
 * BlockServer.main; any failure, checked or not, is rethrown as an Error.
 */
package com.lorbenex.polars.hihidata;

import com.lorbenex.polars.server.BlockServer;

import java.lang.management.ManagementFactory;

public class RunServer {


    public static void main(String[] args) {
        try {
            // Class.forName initialises the class, so its static setup runs before the server
            // starts.
            Class.forName(
                    "com.lorbenex.polars.hihidata.register.HihidataModuleRegister");
            System.out.println("Loaded hihidata module");
            printPID();
            BlockServer.main(args);
        } catch (Throwable throwable) {
            throw new Error("server start fail.", throwable);
        }
    }

    private static void printPID() {
        // 名称格式为 pid@hostname，64 即 '@'
        String name = ManagementFactory.getRuntimeMXBean().getName();
        System.out.println("Polars PID: " + name.substring(0, name.indexOf(64)));
    }
}
