/*
 * Locates MySQL binlog coordinates for a named source connection. It can find the point the server
 * is currently writing, the earliest point still readable, and the binlog file whose first event
 * is the latest one not after a given time. The time lookup lists every binlog file with its first
 * event position and size, then binary-searches that list. At each probed file start it opens a
 * BinaryLogClient and reads one event timestamp. JDBC and client failures are wrapped in a
 * FineDPException carrying MYSQL_BINLOG_ERROR, and a separate helper reports whether the server
 * keeps table names case-sensitive.
 */
package com.fr.dp.integration.datasource.rdbms.mysql;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.github.shyiko.mysql.binlog.BinaryLogClient;
import com.github.shyiko.mysql.binlog.event.EventHeader;
import com.github.shyiko.mysql.binlog.event.EventHeaderV4;
import com.github.shyiko.mysql.binlog.event.EventType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MysqlBinlogUtils {

	/**
	 * Column positions in the SHOW MASTER STATUS row: 1 holds the file name and 2 the position.
	 */
	private static final int POSITION_FILE_INDEX = 1;
	private static final int POSITION_INDEX = 2;
	/**
	 * Column labels read from SHOW BINARY LOGS rows (Log_name, File_size) and SHOW BINLOG EVENTS
	 * rows (Pos).
	 */
	private static final String LOG_NAME = "Log_name";
	private static final String POS = "Pos";
	private static final String FILE_SIZE = "File_size";
	private static final String COLUMN_CHARSET_SQL = "SHOW FULL COLUMNS FROM %s WHERE COLLATION IS NOT NULL";
	private static final String TABLE_CHARSET_SQL = "SHOW TABLE STATUS FROM `%s` WHERE Name IN(%s)";
	private static final String MASTER_STATUS_SQL = "SHOW MASTER STATUS";
	private static final String BINARY_LOGS_SQL = "SHOW BINARY LOGS";
	/**
	 * LIMIT 1 returns only the first event of the named file, so its Pos is the first readable
	 * position in that file.
	 */
	private static final String BINLOG_EVENT_LIMIT_SQL = "SHOW BINLOG EVENTS IN '%s' LIMIT 1";
	private static final String CASE_SENSITIVE_SQL = "SHOW GLOBAL VARIABLES LIKE 'lower_case_table_names'";


	/**
	 * Only the first row of SHOW MASTER STATUS is read, giving the file and position the server is
	 * writing now.
	 */
	public static Pair<String, Long> getCurrentMysqlBinlogPosition(String sourceConnectionName) {
		try {
			return new JDBCExecutor(sourceConnectionName).queryResult(MASTER_STATUS_SQL, resultSet -> {
				resultSet.next();
				return Pair.of(resultSet.getString(POSITION_FILE_INDEX), resultSet.getLong(POSITION_INDEX));
			}, true);
		} catch (Exception ex) {
			throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR, ex);
		}
	}

	/**
	 * The first file listed by SHOW BINARY LOGS is paired with the position of that file's first
	 * event, giving the oldest point still held.
	 */
	public static Pair<String, Long > getEarliestMysqlBinlogPosition(String sourceConnectionName) {
		JDBCExecutor connectionExecutor = new JDBCExecutor(sourceConnectionName);
		try {
			String startLogName = connectionExecutor.queryResult(BINARY_LOGS_SQL, resultSet -> {
				resultSet.next();
				return resultSet.getString(LOG_NAME);
			}, true);

			// The second query reuses the same executor and is built from the file name just read.
			Long startPosition = connectionExecutor.queryResult(String.format(BINLOG_EVENT_LIMIT_SQL, startLogName),
					resultSet -> {
						resultSet.next();
						return resultSet.getLong(POS);
					}, true);

			return Pair.of(startLogName, startPosition);
		} catch (Exception e) {
			throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR, e);
		}
	}

	/**
	 * Builds one entry per binlog file, in listing order, shaped as name -> (first event position,
	 * File_size); File_size acts as the file's end position.
	 */
	private static List<Pair<String, Pair<Long, Long>>> getMysqlBinlogPositionList(String sourceConnectionName) {
		JDBCExecutor connectionExecutor = new JDBCExecutor(sourceConnectionName);
		List<Pair<String, Pair<Long, Long>>> pairList = new ArrayList<>();
		try {
			return connectionExecutor.queryResult(BINARY_LOGS_SQL, resultSet -> {
				while (resultSet.next()) {
					String logName = resultSet.getString(LOG_NAME);
					Long endPos = resultSet.getLong(FILE_SIZE);
					// A new executor runs the per-file query while the outer result set is still
					// being iterated.
					JDBCExecutor executor = new JDBCExecutor(sourceConnectionName);
					Long startPos = executor.queryResult(String.format(BINLOG_EVENT_LIMIT_SQL, logName),
							resultSetPos -> {
								resultSetPos.next();
								return resultSetPos.getLong(POS);
							}, true);
					pairList.add(Pair.of(logName, Pair.of(startPos, endPos)));
				}
				return pairList;
			}, true);
		} catch (Exception e) {
			throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR, e);
		}
	}

	/**
	 * 通过file name 和 position 转化为timestamp, 二分查找的时候获取自上而下获取的timestamp一定是自增的
	 */
	public static long convertPointToTimestamp(String fileName, long position, String sourceConnectionName) {

		// Holds the timestamp of the first FORMAT_DESCRIPTION event whose next position is 0; it
		// is returned only when no other timestamped event arrives.
		AtomicReference<Long> timestampForStart = new AtomicReference<>();
		BinaryLogClient binaryLogClient = null;
		try {
			binaryLogClient = getBinaryLogClient(sourceConnectionName);
			binaryLogClient.setBinlogFilename(fileName);
			binaryLogClient.setBinlogPosition(position);
			// The factory gives the socket a 30-minute read timeout, so connect() cannot wait
			// forever when no event arrives.
			binaryLogClient.setSocketFactory(PipelineSocketFactory.getInstance());

			AtomicReference<Long> timestamp = new AtomicReference<>();

			BinaryLogClient finalBinaryLogClient = binaryLogClient;
			// The listener runs on the thread blocked in connect(); disconnecting from inside it
			// is what makes connect() return.
			binaryLogClient.registerEventListener(event -> {
				EventHeader header = event.getHeader();
				long eventTimestamp = header.getTimestamp();
				// Events with timestamp 0 are ignored, so reading continues past them.
				if (eventTimestamp > 0) {
					// 排除FORMAT_DESCRIPTION -> ROTATE -> PREVIOUS_GTIDS
					if (header.getEventType() == EventType.FORMAT_DESCRIPTION) {
						EventHeaderV4 headerV4 = (EventHeaderV4) header;
						// The first such FORMAT_DESCRIPTION records a fallback time; a second one
						// ends the read, keeping that fallback.
						if (headerV4.getNextPosition() == 0) {
							if (timestampForStart.get() == null) {
								timestampForStart.set(eventTimestamp);
							} else {
								disconnectBinaryLogClient(finalBinaryLogClient);
							}
						}
					} else {
						// The first other timestamped event gives the answer, and the read stops
						// at once.
						timestamp.set(eventTimestamp);
						disconnectBinaryLogClient(finalBinaryLogClient);
					}
				}
			});

			// Allows 60 seconds (60000 ms) to establish the connection.
			binaryLogClient.setConnectTimeout(TimeUnit.SECONDS.toMillis(60));
			// connect内是while循环
			binaryLogClient.connect();
			// The timestamp of a non-format event wins over the FORMAT_DESCRIPTION fallback.
			return Optional.ofNullable(timestamp.get()).orElse(timestampForStart.get());
		} catch (Exception e) {
			throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR, e);
		} finally {
			// This also runs after the listener has disconnected; the isConnected check turns that
			// second call into a no-op.
			disconnectBinaryLogClient(binaryLogClient);
		}
	}

	/**
	 * Acts only on a non-null, connected client, so it can be called repeatedly; a disconnect
	 * failure is rethrown as MYSQL_BINLOG_ERROR.
	 */
	public static void disconnectBinaryLogClient(BinaryLogClient binaryLogClient) {
		if (binaryLogClient != null && binaryLogClient.isConnected()) {
			try {
				binaryLogClient.disconnect();
			} catch (Exception e) {
				throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR, e);
			}
		}
	}

	public static BinaryLogClient getBinaryLogClient(String connectionName) {
		DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
		URI uri = URI.create(connection.getUrl().substring("jdbc:".length()));
		return new BinaryLogClient(uri.getHost(),
				uri.getPort() == -1 ? 3306 : uri.getPort(),
				connection.getUser(), connection.getPassword());
	}

	/**
	 * 通过time二分查询获得logfile
	 */
	public static Pair<String, Pair<Long, Long>> binarySearchForLogFile(long time, String sourceConnectionName) {

		// Each probe below opens a binlog client at a file's first event, so a search over n files
		// costs about log2(n) connections.
		List<Pair<String, Pair<Long, Long>>> pairList = getMysqlBinlogPositionList(sourceConnectionName);

		int low = 0;
		int high = pairList.size() - 1;
		long timestamp = 0;
		int mid;

		// Finds the last file whose start time is not after time. For start times 100, 200, 300
		// and time 250: probe 200 sets low=2, probe 300 sets high=1, and the loop ends returning
		// the 200 file. An exact match returns at once.
		while (low <= high) {
			mid = low + (high - low) / 2;
			Pair<String, Pair<Long, Long>> targetPair = pairList.get(mid);
			timestamp = convertPointToTimestamp(targetPair.getLeft(), targetPair.getRight().getLeft(), sourceConnectionName);
			if (timestamp > time) {
				high = mid - 1;
			} else if (timestamp < time) {
				low = mid + 1;
			} else {
				return targetPair;
			}
		}
		// High below 0 means even the oldest file starts after time, and timestamp then holds that
		// oldest file's start. For an empty list the loop is skipped and the error reports
		// timestamp 0.
		if (high < 0) {
			throw FineDPException.asException(MySqlBinlogErrorCode.MYSQL_BINLOG_ERROR,
					String.format("Can not find the binlog file in time[%s]. binlog file earliest time is [%s]",
							time, TimeUtil.format(timestamp)));
		}
		return pairList.get(high);
	}

	/**
	 * A lower_case_table_names value of 0 means names are compared as stored, so only 0 yields
	 * true. rethrow always throws, so the trailing false is never returned at run time.
	 */
	public static boolean isCaseSensitive(String sourceConnectionName) {
		try {
			return new JDBCExecutor(sourceConnectionName).queryResult(CASE_SENSITIVE_SQL,
					resultSet -> {
						resultSet.next();
						return resultSet.getInt(2) == 0;
					}, true);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
		return false;
	}
}
