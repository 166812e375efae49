package com.fr.dp.datasource.dialect.pg.common;

/**
 * PostgreSQL DATATYPES
 *
 */
public class PostgreSqlTypeNames {

	/**
	 * Fixed-width, blank padded.
	 */
	public static final String CHARACTER = "character";

	/**
	 * Variable-width with limit.
	 */
	public static final String CHARACTER_VARYING = "character varying";

	/**
	 * Variable unlimited.
	 */
	public static final String TEXT = "text";

	/**
	 * Variable binary.
	 */
	public static final String BYTEA = "bytea";

	/**
	 * Fixed-width bit string.
	 */
	public static final String BIT = "bit";

	/**
	 * Variable bit string.
	 */
	public static final String BIT_VARYING = "bit varying";

	/**
	 * Textual JSON data.
	 */
	public static final String JSON = "json";

	/**
	 * Binary JSON.
	 */

	public static final String JSONB = "jsonb";
	/**
	 * Signed eight-byte integer.
	 */
	public static final String BIGINT = "bigint";

	/**
	 * Autoincremented eight-byte integer (PostgreSQL specific).
	 */
	public static final String BIGSERIAL = "bigserial";

	/**
	 * Signed four-byte integer.
	 */
	public static final String INTEGER = "integer";

	/**
	 * Autoincremented four-byte integer.
	 */
	public static final String SERIAL = "serial";

	/**
	 * Signed two-byte integer
	 */
	public static final String SMALLINT = "smallint";

	/**
	 * Autoincremented two-byte integer (PostgreSQL specific)
	 */
	public static final String SMALLSERIAL = "smallserial";

	/**
	 * Exact numeric of selectable precision.
	 */
	public static final String NUMERIC = "numeric";

	/**
	 * Single precision floating-point number (4 bytes).
	 */
	public static final String REAL = "real";

	/**
	 * Double precision floating-point number (8 bytes).
	 */
	public static final String DOUBLE_PRECISION = "double precision";

	/**
	 * Currency amount (8 bytes).
	 */
	public static final String MONEY = "money";

	/**
	 * IPv4 or IPv6 network address.
	 */
	public static final String CIDR = "cidr";

	/**
	 * IPv4 or IPv6 host address.
	 */
	public static final String INET = "inet";

	/**
	 * MAC (Media Access Control) address (PostgreSQL specific).
	 */
	public static final String MACADDR = "macaddr";

	/**
	 * MAC (Media Access Control) address, EUI-64 format.
	 */
	public static final String MACADDR8 = "macaddr8";

	/**
	 * On or off state.
	 */
	public static final String BOOLEAN = "boolean";

	/**
	 * Geometric line.
	 */
	public static final String LINE = "line";

	/**
	 * Finite line segment.
	 */
	public static final String LSEG = "lseg";

	/**
	 * Rectangular box.
	 */
	public static final String BOX = "box";

	/**
	 * Geometric path.
	 */
	public static final String PATH = "path";

	/**
	 * Geometric point.
	 */
	public static final String POINT = "point";

	/**
	 * Geometric polygon.
	 */
	public static final String POLYGON = "polygon";

	/**
	 * Circle.
	 */
	public static final String CIRCLE = "circle";

	/**
	 * Date and time without time zone.
	 */
	public static final String TIMESTAMP_WITHOUT_TIME_ZONE = "timestamp without time zone";

	/**
	 * Date and time, including time zone.
	 */
	public static final String TIMESTAMP_WITH_TIME_ZONE = "timestamp with time zone";

	/**
	 * Time of day (no time zone).
	 */
	public static final String TIME_WITHOUT_TIME_ZONE = "time without time zone";

	/**
	 * Time of day, including time zone.
	 */
	public static final String TIME_WITH_TIME_ZONE = "time with time zone";

	/**
	 * Calendar date (year, month, day).
	 */
	public static final String DATE = "date";

	/**
	 * Time span.
	 */
	public static final String INTERVAL = "interval";

	/**
	 * Text search query.
	 */
	public static final String TSQUERY = "tsquery";

	/**
	 * Text search document.
	 */
	public static final String TSVECTOR = "tsvector";

	/**
	 * User-level transaction ID snapshot (deprecated; see pg_snapshot).
	 */
	public static final String TXID_SNAPSHOT = "txid_snapshot";

	/**
	 * User-level transaction ID snapshot.
	 */
	public static final String PG_SNAPSHOT = "pg_snapshot";

	/**
	 * Universally unique identifier.
	 */
	public static final String UUID = "uuid";

	/**
	 * XML data.
	 */
	public static final String XML = "xml";

	/**
	 * PostgreSQL Log Sequence Number.
	 */
	public static final String PG_LSN = "pg_lsn";
}
