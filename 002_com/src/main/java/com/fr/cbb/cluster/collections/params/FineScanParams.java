package com.fr.cbb.cluster.collections.params;

/**
 * Parameters of a SCAN-family call: the MATCH pattern and the COUNT hint.
 */
public class FineScanParams {

    public static final int DEFAULT_COUNT = 1000;

    private final String matchKey;
    private final int count;

    public FineScanParams(String matchKey) {
        this(matchKey, DEFAULT_COUNT);
    }

    public FineScanParams(String matchKey, int count) {
        this.matchKey = matchKey;
        this.count = count;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public int getCount() {
        return count;
    }
}
