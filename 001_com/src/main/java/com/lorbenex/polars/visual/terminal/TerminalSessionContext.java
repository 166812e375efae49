/*
 * Runs scripts on one LocalTerminalSession through the given executor. submit marks the context
 * Running, replaces the results and clears the logs, then hands run to the pool. run splits the
 * script, passes each statement to execute, stores each StatementResult and log line, and ends in
 * Finished or Failed. Other threads poll status, logs and results while this happens, which is why
 * those fields are volatile or guarded by their own lock.
 */
package com.lorbenex.polars.visual.terminal;

import com.lorbenex.polars.core.db.client.DBManagerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * One terminal session: runs submitted scripts statement by statement on the shared pool and
 * keeps their logs and results until the next script.
 */
public class TerminalSessionContext {

    private final String sessionId;
    private final ExecutorService executor;
    private final TerminalSession session;
    /**
     * Guarded by synchronized(logs), because the worker appends while readers copy.
     */
    private final List<String> logs = new ArrayList<>();
    /**
     * Swapped for a fresh synchronized list on each submit; readers copy it under its own lock.
     */
    private volatile List<StatementResult> statementResults = Collections.emptyList();
    private volatile VisualTaskExecutionStatus status = VisualTaskExecutionStatus.Created;
    /**
     * Set at construction, when a script is submitted and when it ends.
     */
    private volatile long lastExecutionTime = System.currentTimeMillis();

    public TerminalSessionContext(String sessionId, ExecutorService executor, DBManagerService dbManagerService) {
        this.sessionId = sessionId;
        this.executor = executor;
        this.session = new LocalTerminalSession(dbManagerService, new HashMap<>());
    }

    public String getSessionId() {
        return sessionId;
    }

    public VisualTaskExecutionStatus getStatus() {
        return status;
    }

    /**
     * A new script may run unless one is running.
     */
    public boolean isReadyToExecute() {
        // Also requires session.active(), so an idle context whose session is not active is not
        // ready.
        return status != VisualTaskExecutionStatus.Running && session.active();
    }

    public boolean isIdleStatus() {
        return status != VisualTaskExecutionStatus.Running;
    }

    public long lastExecutionTime() {
        return lastExecutionTime;
    }

    /**
     * Runs the script in the background. Statements are split at semicolons outside quotes; each
     * result keeps at most resultLimit rows.
     *
     * @param stopOnError whether a failed statement ends the script
     */
    public synchronized void submit(String catalog, String script, int resultLimit, boolean stopOnError) {
        // submit is synchronized, so the check and the switch to Running are atomic between
        // callers; a second submit during a run throws.
        if (status == VisualTaskExecutionStatus.Running) {
            throw new IllegalStateException("Session " + sessionId + " is running a script");
        }
        status = VisualTaskExecutionStatus.Running;
        lastExecutionTime = System.currentTimeMillis();
        // A new list before the task starts, so results from the previous script never mix with
        // the new one.
        statementResults = Collections.synchronizedList(new ArrayList<>());
        synchronized (logs) {
            logs.clear();
        }
        executor.submit(() -> run(catalog, script, resultLimit, stopOnError));
    }

    private void run(String catalog, String script, int resultLimit, boolean stopOnError) {
        boolean failed = false;
        try {
            // A null script throws inside split; the catch below logs it and the script ends
            // Failed.
            for (Statement statement : split(script)) {
                log("Execute line " + statement.line + ": " + statement.sql);
                StatementResult result = execute(catalog, statement, resultLimit);
                statementResults.add(result);
                if (!result.isSuccess()) {
                    failed = true;
                    log("Failed line " + statement.line + ": " + result.error);
                    // With stopOnError false, later statements still run, but the final status is
                    // Failed.
                    if (stopOnError) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            failed = true;
            log("Script failed: " + t.getMessage());
        } finally {
            // In finally, so status always leaves Running, even after a Throwable; otherwise every
            // later submit would throw.
            lastExecutionTime = System.currentTimeMillis();
            status = failed ? VisualTaskExecutionStatus.Failed : VisualTaskExecutionStatus.Finished;
            log("Script " + status.name());
        }
    }

    private StatementResult execute(String catalog, Statement statement, int resultLimit) {
        TerminalSession.ResultSet resultSet = null;
        try {
            resultSet = session.executeStatement(catalog, statement.sql);
            // Columns are copied, and are empty when the result set reports itself empty.
            List<String> columns = resultSet.empty() ? Collections.emptyList() : new ArrayList<>(resultSet.columns());
            List<List<String>> rows = new ArrayList<>();
            // The limit is tested before next, so no row past the limit is fetched: with a limit
            // of 2 and 5 rows, next is called twice. A limit of 0 or below yields columns and no
            // rows.
            while (rows.size() < resultLimit && resultSet.next()) {
                Object[] row = resultSet.rowData();
                List<String> text = new ArrayList<>(row.length);
                for (Object value : row) {
                    // A null value stays null rather than becoming the text "null".
                    text.add(value == null ? null : String.valueOf(value));
                }
                rows.add(text);
            }
            return new StatementResult(statement, columns, rows, null);
        } catch (Throwable t) {
            // Falls back to the class name, so error is never null here and isSuccess reports the
            // failure even when the exception has no message.
            return new StatementResult(statement, Collections.emptyList(), Collections.emptyList(),
                    t.getMessage() == null ? t.getClass().getName() : t.getMessage());
        } finally {
            // Closed on success and failure alike; it is null only when executeStatement itself
            // threw.
            if (resultSet != null) {
                resultSet.close();
            }
        }
    }

    private void log(String message) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message;
        synchronized (logs) {
            logs.add(line);
        }
    }

    /**
     * The log lines of the current script, followed by those of the session.
     */
    public List<String> getLogs() {
        List<String> result;
        synchronized (logs) {
            result = new ArrayList<>(logs);
        }
        // Session logs are added outside the lock, after this context's own lines.
        result.addAll(session.logs());
        return result;
    }

    public List<StatementResult> getStatementResults() {
        synchronized (statementResults) {
            return new ArrayList<>(statementResults);
        }
    }

    public void release() {
        session.release();
    }

    /**
     * Splits at semicolons outside single, double and back quotes, dropping blank statements.
     * Each statement keeps the line it starts on.
     */
    static List<Statement> split(String script) {
        List<Statement> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int line = 1;
        int startLine = 1;
        char quote = 0;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            // Inside quotes only the same quote character closes them, so other quote characters
            // and semicolons there are kept as text.
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (c == ';') {
                add(statements, current, startLine);
                current.setLength(0);
                // Skips the append, so the semicolon is not part of either statement.
                continue;
            }
            // Runs before the append, so startLine records the line of the statement's first
            // non-blank character, not the line of the newline that follows the last semicolon.
            if (current.toString().trim().isEmpty() && !Character.isWhitespace(c)) {
                startLine = line;
            }
            if (c == '\n') {
                line++;
            }
            current.append(c);
        }
        // Adds the last statement, which needs no trailing semicolon.
        add(statements, current, startLine);
        return statements;
    }

    private static void add(List<Statement> statements, StringBuilder current, int line) {
        String sql = current.toString().trim();
        // Blank pieces are dropped, so ";;" or a trailing ";" adds nothing.
        if (!sql.isEmpty()) {
            statements.add(new Statement(line, sql));
        }
    }

    static final class Statement {
        private final int line;
        private final String sql;

        Statement(int line, String sql) {
            this.line = line;
            this.sql = sql;
        }
    }

    /**
     * The outcome of one statement.
     */
    public static final class StatementResult {
        private final Statement statement;
        private final List<String> columns;
        private final List<List<String>> rows;
        private final String error;

        /**
         * A null error marks success.
         */
        StatementResult(Statement statement, List<String> columns, List<List<String>> rows, String error) {
            this.statement = statement;
            this.columns = columns;
            this.rows = rows;
            this.error = error;
        }

        public int getLineNumber() {
            return statement.line;
        }

        public String getStatement() {
            return statement.sql;
        }

        public List<String> getColumns() {
            return columns;
        }

        public List<List<String>> getDataAsStringList() {
            return rows;
        }

        public boolean isSuccess() {
            return error == null;
        }
    }
}
