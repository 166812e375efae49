package com.fr.schedule.base.type;

/**
 * Kinds of output a schedule task can produce for its results; the value is stored and used in
 * log keys.
 */
public enum RunType {

    SEND_EMAIL(1),
    FILE_PRINT(2),
    SEND_FTP(3),
    SEND_SMS(4),
    MOUNT_DIR(5),
    PUSH_MESSAGE(6),
    CUSTOM_CLASS(7),
    SEND_SFTP(8),
    CLIENT_NOTIFICATION(9),
    SEND_FILE(10),
    REPORTING_ACTION(11);

    private final int value;

    RunType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int toInteger() {
        return value;
    }

    /**
     * @return the type with the value, or null
     */
    public static RunType fromInteger(int value) {
        for (RunType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
