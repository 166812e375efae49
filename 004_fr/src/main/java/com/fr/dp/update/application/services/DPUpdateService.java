/*
 * Declares three update queries: availability, the change log by date range and keyword, and the
 * newest jar version.
 */
package com.fr.dp.update.application.services;

import java.util.List;
import java.util.Map;

public interface DPUpdateService {

    boolean supportUpdate();

    List<Map<String, String>> getUpdateLog(String start, String end, String dateKeyWord) throws Exception;

    Map<String, String> getLatestJarVersion() throws Exception;
}
