/*
 * Spark UDF that cuts a string into pieces of charNum characters, keeping at most 100 pieces, with
 * the last piece taking all remaining text. A null input gives an empty array.
 */
package com.fr.dp.etl.common.splitcolumn;

import org.apache.spark.sql.api.java.UDF1;

public class SplitColumnFunction implements UDF1<String, String[]> {
    private final int charNum;

    public SplitColumnFunction(int charNum) {
        this.charNum = charNum;
    }

    @Override
    public String[] call(String s) {
        if (s == null) {
            return new String[0];
        }
        int numParts = (int) Math.ceil((double) s.length() / charNum);
        String[] result = new String[Math.min(numParts, 100)];
        for (int i = 0; i < numParts; i++) {
            int startIndex = i * charNum;
            int endIndex = Math.min((i + 1) * charNum, s.length());
            // Example: 250 characters with charNum 2 give 125 parts. Elements 0 to 98 hold two
            // characters each, and element 99 holds the last 52.
            if (i == 99) {// 将剩余部分放入第100个元素
                result[i] = s.substring(startIndex);
                break;
            } else {
                result[i] = s.substring(startIndex, endIndex);
            }
        }
        return result;
    }
}
