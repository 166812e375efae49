/*
 * Shared data service constants: URL base path, status names, thread, row and page sizes, and a
 * lock namespace.
 */
package com.fr.dp.service;

public interface DataServiceConstants {

    String BASE_URL_PATH = "service/publish/";
    String STATUS_ONLINE = "ONLINE";
    String STATUS_OFFLINE = "OFFLINE";

    int EXECUTE_THREAD_COUNT = 256;

    int RETURN_DATA_MAX_ROW_COUNT = 10000;

    int DEFAULT_PAGE_SIZE = 1000;

    String LOCK_NAMESPACE = "DATA_SERVICE_API_LOCK";
}
