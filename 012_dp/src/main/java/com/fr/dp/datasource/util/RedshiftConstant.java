/*
 * Names the Redshift setting keys for region, credentials, bucket and temporary path, plus the
 * default and manual mode values.
 */
package com.fr.dp.datasource.util;

public interface RedshiftConstant {
    String MODE = "mode";
    String REGION = "region";
    String ACCESS_KEY = "accessKey";
    String SECRET_KEY = "secretKey";
    String BUCKET = "bucket";
    String TEMP_PATH = "tempPath";
    String IDENTIFICATION = "identification";
    String DEFAULT_MODE = "default";
    String MANUAL_MODE = "manual";

}
