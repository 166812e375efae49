package com.fr.dp.datasource.executor;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.ConnectionConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a PostgreSQL cluster of its own in a temporary folder, on a free 127.0.0.1 port,
 * from the binaries in /usr/lib/postgresql/15/bin (run as the postgres user when the test runs as
 * root, since initdb refuses root). User postgres, database postgres; trust authentication, or
 * password (md5) authentication when started with a password; server settings as given.
 */
public final class LocalPostgres implements AutoCloseable {

    public static final File BIN = new File("/usr/lib/postgresql/15/bin");

    private final File dir;
    public final int port;

    private LocalPostgres(File dir, int port) {
        this.dir = dir;
        this.port = port;
    }

    public static LocalPostgres start() throws Exception {
        return start(null);
    }

    public static LocalPostgres start(String password, String... settings) throws Exception {
        File dir = Files.createTempDirectory("pg").toFile();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File pw = new File(dir, "pw");
        Files.write(pw.toPath(), String.valueOf(password).getBytes(StandardCharsets.UTF_8));
        if ("root".equals(System.getProperty("user.name"))) {
            run("chown", "-R", "postgres", dir.getPath());
        }
        LocalPostgres pg = new LocalPostgres(dir, port);
        pg.pg("initdb", "-D", dir + "/data", "-U", "postgres", "-A", password == null ? "trust" : "md5", "--pwfile=" + pw);
        pg.pg("pg_ctl", "-D", dir + "/data", "-l", dir + "/log", "-w", "start",
                "-o", "-p " + port + " -c listen_addresses=127.0.0.1 -k " + dir + (settings.length == 0 ? "" : " -c " + String.join(" -c ", settings)));
        return pg;
    }

    public String url() {
        return "jdbc:postgresql://127.0.0.1:" + port + "/postgres";
    }

    /**
     * Stores this database as a platform connection of the given name (the configuration store
     * must be open), with its pool's max idle time set as the connection page sets it.
     */
    public void storeAs(String name) {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection("org.postgresql.Driver", url(), "postgres", "");
        connection.getDbcpAttr().setMaxEvictableIdleTimeMillis(1800000L);
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnectionWithoutCheck(name, connection);
            }
        });
    }

    private void pg(String command, String... args) throws Exception {
        List<String> line = new ArrayList<>();
        if ("root".equals(System.getProperty("user.name"))) {
            line.addAll(Arrays.asList("runuser", "-u", "postgres", "--"));
        }
        line.add(new File(BIN, command).getPath());
        line.addAll(Arrays.asList(args));
        run(line.toArray(new String[0]));
    }

    private static void run(String... line) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("Failed: " + String.join(" ", line));
        }
    }

    @Override
    public void close() throws Exception {
        pg("pg_ctl", "-D", dir + "/data", "-m", "immediate", "-w", "stop");
        run("rm", "-rf", dir.getPath());
    }
}
