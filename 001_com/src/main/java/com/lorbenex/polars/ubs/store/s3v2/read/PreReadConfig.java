package com.lorbenex.polars.ubs.store.s3v2.read;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Maps data sizes to a pre-read part count. parse turns an expression such as "100,1;1000,4" into
 * an ordered map from size thresholds to counts. calculatePreReadPartCount then picks the count of
 * the largest threshold not above a given size. An empty expression yields an empty map, under
 * which every size gets 0.
 */
public class PreReadConfig {
    public final static String ENTRY_SEPARATOR = ";";
    public final static String KEY_VALUE_SEPARATOR = ",";
    private final static String FORMAT_REQUIREMENT = System.lineSeparator() + "Expression format requirement:" + System.lineSeparator() + "Expression ::= KeyNumber,ValueNumber;KeyNumber,ValueNumber..." + System.lineSeparator() + "every KeyNumber,ValueNumber" + " should split by " + ENTRY_SEPARATOR + System.lineSeparator() + "every KeyNumber,ValueNumber should increase" + System.lineSeparator() + "every KeyNumber,ValueNumber should" + " bigger than 0";

    public static PreReadConfig createDefault() {
        return PreReadConfig.parse("");
    }

    public static PreReadConfig parse(String preReadConfigExpression) {
        String errorMsg = String.format("expression:{%s} illegal, %s",
                preReadConfigExpression, FORMAT_REQUIREMENT);
        TreeMap<Long, Integer> dataSize2PreReadPartCount = new TreeMap<>();
        // Blank entries are dropped, so a trailing ";" or the empty default expression adds
        // nothing.
        List<String> entries = Arrays.stream(preReadConfigExpression.split(ENTRY_SEPARATOR))
                .filter(str -> !str.trim().isEmpty()).collect(Collectors.toList());
        long minLegalKey = 0;
        int minLegalValue = 0;
        for (String entry : entries) {
            List<String> keyValue = Arrays.stream(entry.split(KEY_VALUE_SEPARATOR))
                    .filter(str -> !str.trim().isEmpty()).collect(Collectors.toList());
            try {
                // Each entry needs exactly two non-blank parts. Keys and values must each exceed 0
                // and the previous entry's, so both "100,2;50,3" and "100,2;200,2" are rejected.
                Preconditions.checkArgument(keyValue.size() == 2);
                long key = Long.parseLong(keyValue.get(0));
                int value = Integer.parseInt(keyValue.get(1));
                Preconditions.checkArgument(key > minLegalKey);
                Preconditions.checkArgument(value > minLegalValue);
                dataSize2PreReadPartCount.put(key, value);
                minLegalKey = key;
                minLegalValue = value;
            } catch (Exception e) {
                // Any failure, including a number that does not parse, becomes the same
                // IllegalArgumentException carrying the expression and the format rules.
                throw new IllegalArgumentException(errorMsg);
            }
        }
        return create(dataSize2PreReadPartCount);
    }

    /**
     * The map is stored as given, without the ordering and positivity checks that parse applies.
     */
    public static PreReadConfig create(TreeMap<Long, Integer> dataSize2PreReadPartCount) {
        return new PreReadConfig(dataSize2PreReadPartCount);
    }

    private final TreeMap<Long, Integer> dataSize2PreReadPartCount;

    private PreReadConfig(TreeMap<Long, Integer> dataSize2PreReadPartCount) {
        this.dataSize2PreReadPartCount = dataSize2PreReadPartCount;
    }


    public int calculatePreReadPartCount(long bytes) {
        // floorKey finds the largest threshold at or below bytes. With 100→1 and 1000→4, 50 bytes
        // gives 0, 500 gives 1 and 5000 gives 4.
        Long dataSize = dataSize2PreReadPartCount.floorKey(bytes);
        if (dataSize == null) {
            return 0;
        }
        return dataSize2PreReadPartCount.get(dataSize);
    }

    @Override
    public String toString() {
        // Entries render in ascending key order, e.g. {[100,1][1000,4]}.
        final StringBuilder config = new StringBuilder();
        config.append("{");
        dataSize2PreReadPartCount.entrySet().forEach(entry -> {
            String pair = String.format("[%d,%d]", entry.getKey(), entry.getValue());
            config.append(pair);
        });
        config.append("}");
        return config.toString();
    }
}
