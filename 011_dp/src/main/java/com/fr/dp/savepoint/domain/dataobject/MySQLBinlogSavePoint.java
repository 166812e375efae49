/*
 * Holds the binlog file name and position a MySQL source resumes from, set together by the
 * two-argument constructor or one at a time through the setters.
 */
package com.fr.dp.savepoint.domain.dataobject;

/**
 * Task-level save point of a MySQL binlog source: binlog file name and position in it.
 */
public class MySQLBinlogSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    private String file;

    /**
     * A boxed Long, so it is null after the no-argument constructor and callers must check it
     * before unboxing.
     */
    private Long position;

    public MySQLBinlogSavePoint() {
    }

    public MySQLBinlogSavePoint(String file, Long position) {
        this.file = file;
        this.position = position;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "MySQLBinlogSavePoint{file='" + file + "', position=" + position + '}';
    }
}
