/*
 * Holds one DBA_XSTREAM_OUTBOUND row as four strings read by column label, for logging and for
 * getting the capture name.
 */
package com.fr.dp.integration.datasource.rdbms.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;

public class XStreamCaptureMessage {

	 private final String serverName;
	 private final String captureName;
	 private final String startTime;
	 private final String startScn;

	/**
	 * Reads only the current row and never advances the cursor, so the caller must call next()
	 * first; a missing column label makes getString throw SQLException.
	 */
	public XStreamCaptureMessage(ResultSet resultSet) throws SQLException {
		serverName = resultSet.getString("SERVER_NAME");
		captureName = resultSet.getString("CAPTURE_NAME");
		startTime = resultSet.getString("START_TIME");
		startScn = resultSet.getString("START_SCN");
	}

	public String getServerName() {
		return serverName;
	}

	public String getCaptureName() {
		return captureName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStartScn() {
		return startScn;
	}

	@Override
	public String toString() {
		return "XStreamCaptureMessage{" +
				"serverName='" + serverName + '\'' +
				", captureName='" + captureName + '\'' +
				", startTime='" + startTime + '\'' +
				", startScn='" + startScn + '\'' +
				'}';
	}
}
