/*
 * Turns an FTPFile listing item into a repository entry with its path, directory flag, size and
 * modification time. When a separately supplied UTC time string parses, it is preferred over the
 * listing's calendar.
 */
package com.fr.ftp.entry;

import com.fr.ftp.client.FTPFile;
import com.fr.io.repository.FineFileEntry;
import com.fr.stable.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FineFTPFile extends FineFileEntry {
    /**
     * 这里按 UTC 以 yyyyMMddHHmmss 格式解析时间，得到真实的unix时间戳
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    public FineFTPFile(String path, FTPFile ftpFile) {
        this(path, ftpFile, "");
    }

    public FineFTPFile(String path, FTPFile ftpFile, String unparseTimestamp) {
        super(path);
        this.setDirectory(ftpFile.isDirectory());
        this.setSize(ftpFile.getSize());
        Calendar calendar = ftpFile.getTimestamp();
        // With no calendar in the listing, no timestamp is set at all, even if a valid time string
        // was passed.
        if (calendar != null) {
            Long timestamp = timestamp(unparseTimestamp);
            timestamp = timestamp == null ? calendar.getTimeInMillis() : timestamp;
            this.setTimestamp(timestamp);
        }
    }

    private static Long timestamp(String timestamp) {
        // Only a string of exactly 14 characters, the length of yyyyMMddHHmmss, is tried; the
        // two-argument constructor passes an empty string, so it always falls back to the
        // calendar.
        if (StringUtils.isEmpty(timestamp) || timestamp.length() != DATE_FORMAT.length()) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parse = dateFormat.parse(timestamp);
            // The text is UTC, as in an MDTM reply (see FineFTP.mdtm), so no zone offset is added.
            return parse.getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
