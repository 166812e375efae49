package com.fr.stable.xml;

/**
 * Product version an XML document was written with ("xmlVersion" of the root element).
 */
public class XMLVersion {

    private static final int[] V711 = {7, 1, 1};

    private final String version;

    public XMLVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Written before 7.1.1, which changed how stored procedure parameters are kept.
     * A document without version counts as current.
     */
    public boolean isBefore711_FOR_STOREPROCEDURE_PARA() {
        return isBefore(V711);
    }

    private boolean isBefore(int[] other) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        String[] parts = version.trim().split("[^0-9]+");
        for (int i = 0; i < other.length; i++) {
            int v = 0;
            if (i < parts.length && !parts[i].isEmpty()) {
                try {
                    v = Integer.parseInt(parts[i]);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if (v != other[i]) {
                return v < other[i];
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}
