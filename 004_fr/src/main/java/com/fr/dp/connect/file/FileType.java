/*
 * Lists the file kinds the connector recognises, each with a type string, a verification flag and
 * a set of lowercase extensions. Lookup goes either by the exact, case-sensitive type string or by
 * extension.
 */
package com.fr.dp.connect.file;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public enum FileType {

    FOLDER("folder", false),
    EXCEL("excel", true, "xls", "xlsx"),
    CSV("csv", false),
    Other("other", false),
    TRUST_STORE("trustStore", false, "p12", "jks");

    private String fileType;
    private boolean verification;
    private Set<String> extensions = new HashSet<>();

    FileType(String fileType, boolean verification, String... extensions) {
        this.fileType = fileType;
        this.verification = verification;
        if (extensions != null) {
            this.extensions = Arrays.stream(extensions).collect(Collectors.toSet());
        }
    }

    public boolean isSatisfied(String suffix) {
        // An empty extension set accepts every suffix, so FOLDER, CSV and Other pass anything,
        // while EXCEL accepts only xls or xlsx in any case.
        return extensions.isEmpty() || getExtensions().contains(suffix.toLowerCase());
    }

    public boolean isVerification() {
        return verification;
    }

    public Set<String> getExtensions() {
        return extensions;
    }

    public static FileType fromType(String fileType) {
        FileType[] values = values();
        for (FileType value : values) {
            if (fileType.equals(value.fileType)) {
                return value;
            }
        }

        return null;
    }

    public static FileType fromExtension(String extension) {
        FileType[] values = values();
        for (FileType value : values) {
            // Returns the first constant that lists the lowercased extension, so types without
            // extensions are never returned.
            if (value.extensions.contains(extension.toLowerCase())) {
                return value;
            }
        }

        return null;
    }
}
