/*
 * Connects to StarRocks through the MySQL JDBC driver class and loads table data through its HTTP
 * stream-load endpoint by running curl as a child process. Credentials, schema name, JDBC URL and
 * API URL come from BenchmarkConf when the driver is built. importData checks the size of the data
 * file. Files above 10,000,000,000 bytes are first cut by splitFile into numbered parts. Each
 * part, or else the whole file, goes to executeByProcess, which waits for curl and turns a timeout
 * or a nonzero exit into an exception.
 */
package com.lorbenex.polars.benchmark.jdbc.driver;

import com.lorbenex.polars.benchmark.BenchmarkConf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;

/**
 * starrocks db driver
 *
 */
public class StarrocksDBDriver implements DBDriver {
    private static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
    private static final String DB_URL = "";
    private static final String API_URL = "";
    private static final String USER = "";
    private static final String PASS = "";
    private final String user = BenchmarkConf.getProperties().getProperty("user", USER);
    private final String password = BenchmarkConf.getProperties().getProperty("password", PASS);
    /**
     * These initializers run before the constructor body, which is why the constructor can already
     * test schemaName.
     */
    private final String schemaName = BenchmarkConf.getProperties().getProperty("schemaName");
    private final String dbUrl;
    private final String apiUrl;

    public StarrocksDBDriver() {
        if (schemaName == null) {
            throw new RuntimeException("starrocks must have schemaName");
        }
        // The JDBC URL is dburl followed directly by schemaName, so dburl must end where the
        // schema name belongs, e.g. with a '/'.
        dbUrl = BenchmarkConf.getProperties().getProperty("dburl", DB_URL);
        // Stream-load requests go to apiurl + schemaName + '/' + table + '/_stream_load'.
        apiUrl = BenchmarkConf.getProperties().getProperty("apiurl", API_URL);
    }

    @Override
    public Connection createConnection() throws Exception {
        Class.forName(JDBC_DRIVER);
        return DriverManager.getConnection(dbUrl + schemaName, user, password);
    }

    @Override
    public void importData(Connection connection, String tableName, String dataPath) {
        try {
            Path path = Paths.get(dataPath, tableName + ".dat");
            File file = path.toFile();
            int count = 1;
            // Files over 10,000,000,000 bytes are split, and count then holds the number of parts
            // written.
            if (file.length() > 10_000_000_000L) {
                System.out.println("file is too large " + file.getName() + " split it");
                count = splitFile(file);
            }
            // Parts are named by appending the index to the file path, e.g. orders.dat0 and
            // orders.dat1; a count of 0 or 1 loads the original file instead.
            if(count > 1){
                for (int i = 0; i < count; i++) {
                    // The printed command masks the password, while executeByProcess passes the
                    // real one to curl.
                    String command = "curl --location-trusted -u " + user + ":******" +
                            " -T " + path + i +
                            " -H \"column_separator:|\" " +
                            " " + apiUrl + schemaName + "/" + tableName + "/_stream_load ";
                    System.out.println(command);
                    executeByProcess(tableName, path.toString() + i);
                }
            }else {
                String command = "curl --location-trusted -u " + user + ":******" +
                        " -T " + path +
                        " -H \"column_separator:|\" " +
                        " " + apiUrl + schemaName + "/" + tableName + "/_stream_load ";
                System.out.println(command);
                executeByProcess(tableName, path.toString());
            }
        } catch (Exception e) {
            // Any failure, a failed load included, is rethrown unchecked and ends this table's
            // import.
            throw new RuntimeException(e);
        }
    }

    /**
     * 将文件拆分
     *
     * @param file 需要进行拆分的总文件
     * @return int 拆分的文件数
     */
    private int splitFile(File file) {
        // fileNum counts the parts opened and becomes the returned part count.
        int fileNum = 0;
        BufferedWriter bufferedWriter = null;
        try (FileInputStream fileInputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)
        ) {
            String lineStr;
            int row = 0;
            int currentRow = 0;
            while ((lineStr = bufferedReader.readLine()) != null) {
                if (row % 20000000 == 0) {
                    if (bufferedWriter != null) {
                        bufferedWriter.flush();
                        bufferedWriter.close();
                    }
                    File sub = new File(file.getAbsolutePath() + fileNum++);
                    // A part left over from an earlier run is deleted before writing.
                    if (sub.exists()) {
                        sub.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(sub);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                    // Lines are rewritten as UTF-8, each ended with the platform line separator.
                    bufferedWriter = new BufferedWriter(outputStreamWriter, 1024);
                }
                bufferedWriter.write(lineStr);
                bufferedWriter.newLine();
                row++;
            }
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }

        } catch (Exception e) {
            // Errors are printed and rethrown, so a partial split is never loaded.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Closes the last writer if an exception left it open.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
        return fileNum;
    }

    private void executeByProcess(String tableName, String dataPath) throws IOException, InterruptedException {
        // Arguments are passed one by one, not through a shell, so the '|' in the header needs no
        // quoting.
        String[] args = new String[]{
                "curl",
                "--location-trusted",
                "-u",
                user + ":" + password,
                "-T",
                dataPath,
                "-H",
                "column_separator:|",
                apiUrl + schemaName + "/" + tableName + "/_stream_load"
        };
        ProcessBuilder builder = new ProcessBuilder(args);
        // curl's stderr goes to this process's stderr, and only stdout is read below.
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        // Closing stdin gives curl an end of input at once.
        process.getOutputStream().close();
        InputStream inputStream = process.getInputStream();
        // stdout, which carries the stream-load response, is echoed line by line until curl closes
        // it.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String response = null;
            while ((response = bufferedReader.readLine()) != null) {
                System.out.println(response);
            }
        }
        // The five-minute wait starts only after stdout has been drained; on timeout curl is
        // killed and the load fails.
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            if (process.isAlive()) {
                process.destroyForcibly();
            }
            throw new RuntimeException("import table " + tableName + " timeout");
        }else {
            if (process.isAlive()) {
                process.destroyForcibly();
            }
            // A nonzero curl exit, such as from a failed connection, becomes an exception.
            if (process.exitValue() != 0) {
                throw new RuntimeException("import table " + tableName + " failed, exit code " + process.exitValue());
            }
        }

    }
}
