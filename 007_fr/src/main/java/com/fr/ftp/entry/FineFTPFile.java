package com.fr.ftp.entry;

import com.fr.ftp.client.FTPFile;
import com.fr.io.repository.FineFileEntry;
import com.fr.stable.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * File entry built from an FTPFile listing. The timestamp is set only when the listing carries a
 * calendar.
 */
public class FineFTPFile extends FineFileEntry {
    /**
     * 这里通过 yyyyMMddHHmmss 格式解析时间，然后加上时区得到真实的unix时间戳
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
        if (calendar != null) {
            Long timestamp = timestamp(unparseTimestamp, calendar.getTimeZone());
            // A successfully parsed raw timestamp wins. If it is missing or unparsable, the
            // calendar's own millisecond value is used.
            timestamp = timestamp == null ? calendar.getTimeInMillis() : timestamp;
            this.setTimestamp(timestamp);
        }
    }

    private static Long timestamp(String timestamp, TimeZone timeZone) {
        // Only a 14-character string is parsed; empty or other lengths give null.
        if (StringUtils.isEmpty(timestamp) || timestamp.length() != DATE_FORMAT.length()) {
            return null;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Date parse = dateFormat.parse(timestamp);
            // The text is read in the JVM default zone, then the zone's offset at epoch zero is
            // added, e.g. 28,800,000 ms for a UTC+8 zone.
            return parse.getTime() + timeZone.getOffset(0L);
        } catch (ParseException e) {
            return null;
        }
    }
}
