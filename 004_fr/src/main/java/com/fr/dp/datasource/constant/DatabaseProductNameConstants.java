/*
 * Product name strings for PostgreSQL and related databases, kept with their exact capitalisation
 * and spacing.
 */
package com.fr.dp.datasource.constant;

/**
 * @Description :productName常量
 */
public class DatabaseProductNameConstants {
    public static final String POSTGRESQL = "PostgreSQL";

    public static final String GREENPLUM = "Greenplum";

    public static final String GAUSS_DB = "GaussDB";

    public static final String KINGBASE = "KingbaseES";

    public static final String SEABOXMPP = "SeaboxSQL";

    public static final String REDSHIFT = "Redshift";

    /**
     * POLAR_DB is a full phrase rather than a single word, so it must be compared whole.
     */
    public static final String POLAR_DB = "POLARDB Database Compatible with Oracle";

    public static final String YMATRIX = "YMatrix";
}
