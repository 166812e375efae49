/*
 * Drives the real-time pipeline end to end. A static setup starts a PostgreSQL cluster with
 * logical replication and seeded shop tables, a single-node Kafka in KRaft mode inside this JVM,
 * the BI public-data server, and the web program as a child JVM. It then registers the connections
 * and the Kafka queue through that program. The ordered tests share the class's static state: test
 * 2 stores the task id that test 5 reuses, so they must run in @Order sequence. Checks poll
 * through waitFor, reading the target tables over JDBC and task state over HTTP until they match
 * or two minutes pass.
 */
package com.fr.dp.work.interfaces.controller;

import com.fr.dp.datasource.executor.LocalPostgres;
import com.fr.dp.util.Configuration;
import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import org.apache.kafka.common.utils.Time;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import scala.Option;

import javax.crypto.Cipher;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The real-time pipeline and the BI public-data catalog as a user runs them (README): a PostgreSQL
 * cluster of the test's own (wal_level=logical, wal2json), a Kafka broker in this process, the BI
 * stand-in, and the web program in a process of its own, driven through its HTTP API; a
 * plug-in's post-consume handler sees the writer's batches. Skipped where the PostgreSQL 15 binaries or wal2json are absent.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PipelineRealtimeSyncTest {

    /**
     * Parent id under which createTask files each new task in the pipeline catalog, with an empty
     * parent path.
     */
    private static final String PIPELINE_ROOT = "_PIPELINE_ROOT_CATALOG_";

    /**
     * Static, so one temporary directory holds the Kafka logs, the web program's home and the
     * connection hand-off files for all tests of the class.
     */
    @TempDir
    static Path dir;
    private static LocalPostgres pg;
    private static int pgPort;
    private static int webPort;
    private static KafkaRaftServer kafka;
    private static Process web;
    private static Object biServer;
    /**
     * Bearer token of the admin. It is null until login, and send adds auth headers only while it
     * is set.
     */
    private static String token;
    /**
     * Set by test 2 and read by task() and test 5; test 5 is skipped while it stays null.
     */
    private static String taskId;
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Without the PostgreSQL 15 binaries or the wal2json library, this assumption aborts the
        // setup and JUnit skips every test of the class.
        assumeTrue(LocalPostgres.BIN.isDirectory() && Files.exists(Paths.get("/usr/lib/postgresql/15/lib/wal2json.so")));
        // The wal2json read mode needs wal_level=logical plus free replication slots and WAL
        // senders to stream changes.
        pg = LocalPostgres.start(null, "wal_level=logical", "max_replication_slots=4", "max_wal_senders=4");
        pgPort = pg.port;
        // The password set here is the one that sql(), rows() and the pg_shop connection all log
        // in with.
        sql("postgres", "ALTER USER postgres PASSWORD 'pgpass'", "CREATE DATABASE shop");
        // REPLICA IDENTITY FULL makes the WAL carry whole old rows for updates and deletes.
        // orders_copy and orders2_copy declare customer as varchar(10), so the 16-character
        // 'a-very-long-name' is refused there and becomes dirty data.
        sql("shop", "CREATE SCHEMA sales",
                "CREATE TABLE sales.orders(id int primary key, customer varchar(50), amount numeric(10,2))",
                "ALTER TABLE sales.orders REPLICA IDENTITY FULL",
                "INSERT INTO sales.orders VALUES (1,'alice',12.50),(2,'bob',99.90),(3,'carol',7.25),(4,'dave',150.00),(5,'erin',20.00)",
                "CREATE TABLE sales.orders_copy(id int primary key, customer varchar(10), amount numeric(10,2))",
                "CREATE TABLE sales.items(id int primary key, note text, ts timestamp)",
                "ALTER TABLE sales.items REPLICA IDENTITY FULL",
                "INSERT INTO sales.items VALUES (1,'first','2024-01-01 10:00')",
                "CREATE TABLE sales.items_copy(id int primary key, note text, ts timestamp)",
                "CREATE TABLE sales.orders2(id int primary key, customer varchar(50))",
                "ALTER TABLE sales.orders2 REPLICA IDENTITY FULL",
                "INSERT INTO sales.orders2 VALUES (1,'alice'),(2,'a-very-long-name'),(3,'carol')",
                "CREATE TABLE sales.orders2_copy(id int primary key, customer varchar(10))");

        int kafkaPort = freePort();
        int controllerPort = freePort();
        Path kafkaLogs = Files.createDirectories(dir.resolve("kafka"));
        // A KRaft log directory must hold meta.properties with a cluster id and node id before the
        // server starts; writing it here takes the place of a storage format step.
        Files.write(kafkaLogs.resolve("meta.properties"), ("version=1\ncluster.id=" + org.apache.kafka.common.Uuid.randomUuid() + "\nnode.id=1\n").getBytes());
        Map<String, Object> props = new HashMap<>();
        props.put("process.roles", "broker,controller");
        props.put("node.id", "1");
        // One node is both broker and the sole controller voter, so the quorum is just itself.
        props.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
        props.put("listeners", "PLAINTEXT://127.0.0.1:" + kafkaPort + ",CONTROLLER://127.0.0.1:" + controllerPort);
        props.put("controller.listener.names", "CONTROLLER");
        props.put("log.dirs", kafkaLogs.toString());
        // A single broker cannot hold the default three replicas of the consumer offsets topic, so
        // the factor is 1.
        props.put("offsets.topic.replication.factor", "1");
        // Zero delay lets the pipeline's consumer group receive partitions at once instead of
        // waiting out the first rebalance delay.
        props.put("group.initial.rebalance.delay.ms", "0");
        kafka = new KafkaRaftServer(new KafkaConfig(props), Time.SYSTEM, Option.empty());
        kafka.startup();

        int biPort = freePort();
        // Serves the catalog found in ../stubs/bi-public-data relative to the working directory.
        // The returned object is the HttpServer that stop() closes.
        biServer = com.fr.dp.standin.bi.BIPublicDataServer.start(biPort, Paths.get("../stubs/bi-public-data"));

        webPort = freePort();
        startWeb();
        // The web program's env.home; encrypt reads the RSA public key from security/rsa under it.
        String home = dir.resolve("web/WEB-INF").toString();
        // The response to this first admin login is not checked. It is sent before encrypt reads
        // the key file under home; the next login sends the password RSA-encrypted.
        post("/login/admin", "{\"username\":\"admin\",\"password\":\"x\"}");
        post("/login/admin", "{\"username\":\"admin\",\"password\":\"" + encrypt(home, "Admin123!") + "\"}");
        // Fetches the token that every later request carries.
        login();
        // Connection passwords travel encrypted with the program's public key, like the admin
        // password above.
        String pgData = "{\"driver\":\"org.postgresql.Driver\",\"url\":\"jdbc:postgresql://127.0.0.1:" + pgPort + "/shop\",\"database\":\"postgresql\",\"user\":\"postgres\",\"password\":\""
                + encrypt(home, "pgpass") + "\",\"connectionPoolAttr\":{\"initialSize\":0,\"maxActive\":10,\"maxWait\":10000,\"minEvictableIdleTimeMillis\":1800,\"maxEvictableIdleTimeMillis\":3600},\"fetchSize\":-1}";
        String biData = "{\"host\":\"127.0.0.1\",\"port\":\"" + biPort + "\",\"username\":\"admin\",\"password\":\"" + encrypt(home, "bi-pass")
                + "\",\"url\":\"http://127.0.0.1:" + biPort + "/webroot/decision\"}";
        Path request = dir.resolve("connections.txt");
        // The web program polls for connections.txt and reads it as soon as it exists. Writing to
        // a temporary name and then moving it makes the file appear only when complete. Lines come
        // in threes: name, type, JSON data.
        Files.write(dir.resolve("connections.tmp"), ("pg_shop\njdbc\n" + pgData + "\nbi_pub\nfinepublicdataset\n" + biData + "\n").getBytes());
        Files.move(dir.resolve("connections.tmp"), request);
        // The web program writes connections.txt.out only after adding both connections, so
        // nothing below runs before pg_shop and bi_pub exist.
        waitFor(() -> Files.exists(Paths.get(request + ".out")), "connections stored");
        // Registers the in-process broker's address as the pipeline's message queue, keeping
        // temporary data seven days; the reply's data must read success.
        assertEquals("success", ok(post("/fdl/pipeline/mq/save", "{\"type\":0,\"config\":{\"hostAddress\":\"127.0.0.1:" + kafkaPort
                + "\",\"authType\":0,\"temporaryStorageDay\":7},\"testSuccess\":true,\"init\":true}")).getString("data"));
    }

    @AfterAll
    static void stop() throws Exception {
        // The web program goes first so it stops reading the WAL and Kafka before they go away.
        // Each step checks for null because the setup may have stopped part way.
        if (web != null) {
            web.destroy();
            web.waitFor();
        }
        if (biServer != null) {
            ((com.sun.net.httpserver.HttpServer) biServer).stop(0);
        }
        if (kafka != null) {
            kafka.shutdown();
            kafka.awaitShutdown();
        }
        if (pg != null) {
            pg.close();
        }
    }

    @Test
    @Order(1)
    void biPublicDataCatalogListsPacksAndTableConfig() throws Exception {
        // Walks the catalog of the bi_pub connection through the web API: the root folder, then
        // the sales pack, then the SQL of the orders table.
        Configuration root = ok(post("/fdl/dev/bi/public/data/root", "{\"connectionName\":\"bi_pub\"}"));
        assertEquals("sales", root.getString("data.childrenFolders[0].id"));
        Configuration pack = ok(post("/fdl/dev/bi/public/data/folder/sales", "{\"connectionName\":\"bi_pub\"}"));
        assertEquals("orders", pack.getString("data.childrenTables[0].tableId"));
        Configuration config = ok(get("/fdl/dev/bi/public/data/table/config/info/orders?connectionName=bi_pub"));
        assertEquals("select * from sales.orders", config.getString("data.sql"));
    }

    @Test
    @Order(2)
    void pipelineTaskSyncsPausesResumesResyncsAndShowsDirtyData() throws Exception {
        // FULL_AND_INCREMENTAL: the five seeded rows come from the full sync, later changes from
        // the WAL stream.
        taskId = createTask("orders_sync", "orders", "orders_copy");
        assertEquals(0, ok(post("/fdl/pipeline/task/start", "{\"taskId\":\"" + taskId + "\",\"checkPoint\":false}")).getInt("data.startStatus"));
        waitForRows("1,2,3,4,5");

        // One insert, one update and one delete, which should leave ids 1,3,4,5,6 in the target
        // and amount 13.50 for id 1.
        sql("shop", "INSERT INTO sales.orders VALUES (6,'frank',33.00)", "UPDATE sales.orders SET amount=13.50 WHERE id=1", "DELETE FROM sales.orders WHERE id=2");
        waitForRows("1,3,4,5,6");
        assertEquals("13.50", rows("select amount from sales.orders_copy where id=1"));
        // PipelineTestWebServer's handler appends a line per consumed batch to this file, so its
        // existence proves the plug-in hook ran.
        assertTrue(Files.exists(dir.resolve("connections.txt.consumed")), "the post-consume hook saw the writer's batches");
        // The assertion inside the check fails until the count arrives; waitFor catches the
        // AssertionError, retries, and rethrows it only after two minutes. The expected 8 is 5
        // full-sync rows plus 3 changes.
        waitFor(() -> {
            Configuration task = task();
            assertEquals(8L, task.getLong("data.writeRecordCount"), task.toString());
            return true;
        }, "5 rows and 3 changes written in the task's stats");
        // Only this task exists at this point, so exactly one task should be running.
        assertEquals(1, ok(post("/fdl/pipeline/log/tasks/summary", "{}")).getInt("data.runningAmount"));

        // The 16-character name does not fit orders_copy's varchar(10), so this row lands in dirty
        // data rather than the target.
        sql("shop", "INSERT INTO sales.orders VALUES (7,'a-very-long-name',1.00)");
        long now = System.currentTimeMillis();
        // A window of one hour either side of now, in milliseconds, which covers the dirty row's
        // time.
        String range = "&startTimestamp=" + (now - 3600000) + "&endTimestamp=" + (now + 3600000);
        // call does not assert the reply code, so early replies without the row are simply retried
        // by waitFor.
        waitFor(() -> call("GET", "/fdl/pipeline/dirtydata/table/infos?taskId=" + taskId + range, null).getInt("data[0].dirtyNum") == 1, "a dirty row");
        String tableId = call("GET", "/fdl/pipeline/dirtydata/table/infos?taskId=" + taskId + range, null).getString("data[0].sourceTableId");
        String dirtyId = ok(get("/fdl/pipeline/dirtydata/table/info?taskId=" + taskId + "&sourceTableId=" + tableId + range)).getString("data.dirtyDataList[0].dirtyId");
        // Widening the target column first is what lets the retried row be written.
        sql("shop", "ALTER TABLE sales.orders_copy ALTER COLUMN customer TYPE varchar(50)");
        // RETRY resubmits the listed dirty row, and one success is expected.
        assertEquals(1, ok(post("/fdl/pipeline/dirtydata/deal/ids", "{\"taskId\":\"" + taskId + "\",\"tableId\":\"" + tableId
                + "\",\"option\":\"RETRY\",\"dirtyIds\":[\"" + dirtyId + "\"]}")).getInt("data.successCount"));
        waitForRows("1,3,4,5,6,7");

        ok(post("/fdl/pipeline/task/pause/" + taskId, ""));
        waitFor(() -> "PAUSED".equals(task().getString("data.status")), "the task paused");
        // pg_replication_slots is cluster-wide, so a query from shop still sees the task's slot.
        // Waiting until no slot is active makes sure row 8 is inserted while nothing reads the
        // WAL.
        waitFor(() -> "0".equals(rows("select count(*) from pg_replication_slots where active")), "the source's replication slot released");
        sql("shop", "INSERT INTO sales.orders VALUES (8,'gina',8.00)");
        // With checkPoint true the task must still deliver row 8, which was written while it was
        // paused.
        assertEquals(0, ok(post("/fdl/pipeline/task/start", "{\"taskId\":\"" + taskId + "\",\"checkPoint\":true}")).getInt("data.startStatus"));
        waitForRows("1,3,4,5,6,7,8");

        // Removes row 3 from the target only; resyncing this table must bring it back from the
        // source.
        sql("shop", "DELETE FROM sales.orders_copy WHERE id=3");
        ok(post("/fdl/pipeline/task/reSync", "{\"taskId\":\"" + taskId + "\",\"tableEntityIds\":[\"" + tableId + "\"]}"));
        waitForRows("1,3,4,5,6,7,8");
    }

    @Test
    @Order(3)
    void nullTextAndTimestampOfAChangeArriveAsNull() throws Exception {
        // A second task, on tables with a text column and a timestamp column.
        String id = createTask("items_sync", "items", "items_copy");
        assertEquals(0, ok(post("/fdl/pipeline/task/start", "{\"taskId\":\"" + id + "\",\"checkPoint\":false}")).getInt("data.startStatus"));
        waitFor(() -> "1".equals(rows("select id from sales.items_copy")), "the item synced");
        // Both an insert with NULLs and an update that sets values to NULL travel through the WAL.
        // The wait passes once both rows hold NULL in note and ts.
        sql("shop", "INSERT INTO sales.items VALUES (2,NULL,NULL)", "UPDATE sales.items SET note=NULL, ts=NULL WHERE id=1");
        waitFor(() -> "1,2".equals(rows("select id from sales.items_copy where note is null and ts is null order by id")), "NULLs in the target");
        // The task must still be running after handling the NULLs.
        assertEquals("RUNNING", ok(get("/fdl/pipeline/log/task/" + id)).getString("data.status"));
    }

    @Test
    @Order(4)
    void rowTheTargetRefusesInTheFullSyncIsListedAsDirtyAndResynced() throws Exception {
        // Row 2 of orders2 carries 'a-very-long-name', which orders2_copy's varchar(10) refuses
        // during the full sync, so only ids 1 and 3 arrive.
        String id = createTask("orders2_sync", "orders2", "orders2_copy");
        assertEquals(0, ok(post("/fdl/pipeline/task/start", "{\"taskId\":\"" + id + "\",\"checkPoint\":false}")).getInt("data.startStatus"));
        waitFor(() -> "1,3".equals(rows("select id from sales.orders2_copy order by id")), "the rows the target takes");
        long now = System.currentTimeMillis();
        String infos = "/fdl/pipeline/dirtydata/table/infos?taskId=" + id + "&startTimestamp=" + (now - 3600000) + "&endTimestamp=" + (now + 3600000);
        waitFor(() -> call("GET", infos, null).getInt("data[0].dirtyNum") == 1, "the refused row listed");
        String tableId = call("GET", infos, null).getString("data[0].sourceTableId");
        // The single-table endpoint differs from the list endpoint by one letter, so the same
        // query string is reused for it.
        String dirtyId = ok(get(infos.replace("infos?", "info?") + "&sourceTableId=" + tableId)).getString("data.dirtyDataList[0].dirtyId");
        // The detail carries the database's error text for the refused row.
        assertTrue(ok(get("/fdl/pipeline/dirtydata/detail?taskId=" + id + "&id=" + dirtyId)).getString("data").contains("value too long"));
        sql("shop", "ALTER TABLE sales.orders2_copy ALTER COLUMN customer TYPE varchar(50)");
        // Once the column is widened, resyncing the table copies row 2, and the dirty count must
        // then read 0.
        ok(post("/fdl/pipeline/task/reSync", "{\"taskId\":\"" + id + "\",\"tableEntityIds\":[\"" + tableId + "\"]}"));
        waitFor(() -> "1,2,3".equals(rows("select id from sales.orders2_copy order by id")), "the refused row in the target");
        assertEquals(0, call("GET", infos, null).getInt("data[0].dirtyNum"));
        assertEquals("RUNNING", ok(get("/fdl/pipeline/log/task/" + id)).getString("data.status"));
    }

    @Test
    @Order(5)
    void runningTaskResumesWhenTheWebProgramRestarts() throws Exception {
        // Skipped when test 2 did not get far enough to create its task.
        assumeTrue(taskId != null);
        // lastStartTime from before the restart; a larger value afterwards shows the new process
        // started the task again by itself.
        long lastStart = task().getLong("data.lastStartTime");
        // destroy followed by waitFor ensures the old process has exited before a new one binds
        // the same webPort.
        web.destroy();
        web.waitFor();
        startWeb();
        // login clears the old process's token and fetches a new one.
        login();
        waitFor(() -> task().getLong("data.lastStartTime") > lastStart, "the task started again");
        // Row 9 proves the resumed task streams changes again.
        sql("shop", "INSERT INTO sales.orders VALUES (9,'hank',9.00)");
        waitForRows("1,3,4,5,6,7,8,9");
    }

    /**
     * Creates, maps and saves a task from sales.SOURCE to sales.TARGET of pg_shop, as the task page does.
     */
    private static String createTask(String name, String source, String target) throws Exception {
        // Creates the catalog entry whose id then serves as the task id.
        String id = ok(post("/fdl/pipeline/catalog/entity/create", "{\"parentId\":\"" + PIPELINE_ROOT + "\",\"parentPath\":[],\"nodeName\":\"" + name + "\"}")).getString("data.id");
        // The sourceColumns and targetColumns JSON returned here is pasted verbatim into the save
        // request's table mapping.
        Configuration mapping = ok(post("/fdl/pipeline/table/column/mapping", "{\"pipelineTaskId\":\"" + id + "\",\"forceFromDatasource\":true,"
                + "\"sourceConnectionName\":\"pg_shop\",\"targetConnectionName\":\"pg_shop\",\"toTableMode\":\"TABLE_EXIST\","
                + "\"sourceTableInfo\":{\"databaseName\":\"\",\"schemaName\":\"sales\",\"tableName\":\"" + source + "\"},"
                + "\"targetTableInfo\":{\"databaseName\":\"\",\"schemaName\":\"sales\",\"tableName\":\"" + target + "\"}}"));
        // Saves a wal2json FULL_AND_INCREMENTAL task that writes into an existing table mapped by
        // column name, deletes physically, and has retries and notifications off.
        ok(post("/fdl/pipeline/task/save", "{\"id\":\"" + id + "\",\"taskName\":\"" + name + "\","
                + "\"sourceConfig\":{\"connectionType\":\"postgresql\",\"connectionName\":\"pg_shop\",\"readMode\":{\"name\":\"wal2json\"},\"syncType\":\"FULL_AND_INCREMENTAL\",\"incrementalSyncPoint\":{\"type\":\"DEFAULT\"}},"
                + "\"targetConfig\":{\"connectionType\":\"postgresql\",\"connectionName\":\"pg_shop\",\"database\":\"\",\"schema\":\"sales\",\"sourceChangeStrategy\":{\"sourceDeleteData\":\"PHYSICAL_DELETE\"},\"addUpdateTimestampColumn\":false},"
                + "\"controlConfig\":{\"errorQueueConfig\":{\"limitNum\":100},\"notifyConfig\":{\"notification\":false,\"notifyContent\":{\"notifyInDetail\":false,\"taskError\":true,\"ddl\":false},\"userGroup\":{},\"noticeChannels\":[]},"
                + "\"retry\":{\"max\":0,\"delayMinute\":1,\"enabled\":false},\"logConfig\":{\"customLogLevel\":false,\"logLevel\":\"INFO\"}},"
                + "\"tableMappings\":[{\"source\":{\"tableType\":\"TABLE\",\"database\":\"\",\"schema\":\"sales\",\"table\":\"" + source + "\",\"columns\":" + mapping.getString("data.sourceColumns") + "},"
                + "\"target\":{\"tableType\":\"TABLE\",\"table\":\"" + target + "\",\"mapType\":\"NAME\",\"columns\":" + mapping.getString("data.targetColumns") + ",\"toTableMode\":\"TABLE_EXIST\"}}]}"));
        return id;
    }

    private static void startWeb() throws Exception {
        Path home = Files.createDirectories(dir.resolve("web"));
        // Under Maven Surefire the test class path is in surefire.test.class.path; otherwise the
        // JVM's own class path is used, so the child sees the same classes.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // env.home points the child at WEB-INF, and test.connections at the hand-off file that
        // PipelineTestWebServer polls.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Xmx2g",
                "-Djdk.attach.allowAttachSelf=true", "--add-opens", "jdk.attach/sun.tools.attach=ALL-UNNAMED",
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "--add-opens", "java.base/java.lang.reflect=ALL-UNNAMED", "--add-opens", "java.base/java.nio=ALL-UNNAMED",
                "--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED", "-Denv.home=" + home.resolve("WEB-INF"),
                "-Dtest.connections=" + dir.resolve("connections.txt"), "-cp", classPath,
                PipelineTestWebServer.class.getName(), "--server.port=" + webPort);
        builder.environment().put("independence", "true");
        // Output and errors both go to web.log, which is the file the start check reads.
        web = builder.directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("web.log").toFile()).start();
        // Startup is judged by a log line; waitFor also fails early if the child process dies.
        waitFor(() -> new String(Files.readAllBytes(home.resolve("web.log"))).contains("FDL start success!"), "the web program started");
    }

    private static void login() throws Exception {
        // Clearing the token first keeps send from attaching a stale one to the login request.
        token = null;
        token = Configuration.from(post("/login", "{\"username\":\"admin\",\"password\":\"Admin123!\",\"validity\":-1,\"encrypted\":false}")).getString("data.accessToken");
    }

    private static Configuration task() throws Exception {
        return ok(get("/fdl/pipeline/log/task/" + taskId));
    }

    /**
     * Compares the ids of orders_copy, ascending and joined by commas, against the expected list.
     */
    private static void waitForRows(String ids) throws Exception {
        waitFor(() -> ids.equals(rows("select id from sales.orders_copy order by id")), "target rows " + ids);
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 500 ms for at most 120 s.
     */
    private static void waitFor(Check check, String what) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                if (check.ok()) {
                    return;
                }
            } catch (Exception | AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            // A false result fails here once the deadline passes, or at once when the web process
            // has exited, naming what was awaited.
            assertTrue(System.currentTimeMillis() < end && (web == null || web.isAlive()), "timed out waiting for " + what);
            Thread.sleep(500);
        }
    }

    /**
     * Asserts code 200 in the JSON reply, with the whole reply as the failure message.
     */
    private static Configuration ok(String response) {
        Configuration answer = Configuration.from(response);
        assertEquals(200, answer.getInt("code"), response);
        return answer;
    }

    private static String get(String path) throws Exception {
        return send("GET", path, null);
    }

    private static String post(String path, String body) throws Exception {
        return send("POST", path, body);
    }

    /**
     * Like ok but without the code check, for polls whose early replies may not carry data yet.
     */
    private static Configuration call(String method, String path, String body) throws Exception {
        return Configuration.from(send(method, path, body));
    }

    private static String send(String method, String path, String body) throws Exception {
        // Every path sits under the /decision context, and each request may take up to 120 s.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + webPort + "/decision" + path))
                .timeout(Duration.ofSeconds(120)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            // The token is sent both as a Bearer header and as the fine_auth_token cookie.
            request.header("Authorization", "Bearer " + token).header("Cookie", "fine_auth_token=" + token);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String encrypt(String home, String text) throws Exception {
        // The first line of security/rsa under home is a Base64 X.509 public key.
        String key = Files.readAllLines(Paths.get(home, "security", "rsa")).get(0).trim();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
        // The PKCS#1 RSA ciphertext is Base64-encoded, which is the form sent to the login and
        // connection APIs.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }

    /**
     * Runs the statements in order on one connection to the named database, which auto-commits by
     * JDBC default.
     */
    private static void sql(String database, String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + pgPort + "/" + database, "postgres", "pgpass");
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Returns column 1 of every row joined with commas, or an empty string when there are no rows.
     */
    private static String rows(String query) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + pgPort + "/shop", "postgres", "pgpass");
             Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(query)) {
            while (resultSet.next()) {
                values.add(resultSet.getString(1));
            }
        }
        return String.join(",", values);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port, which is released when the socket closes so the
        // caller can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
