/*
 * Defines two shared string key constants for the sqlnote package.
 */
package com.fr.general.sql.sqlnote;

public class SqlNoteConstants {

    public static final String SQL_INFO = "sqlInfo";
    public static final String SQL_NOTE_TEMPLATE = "sqlNoteTemplateName";

}
