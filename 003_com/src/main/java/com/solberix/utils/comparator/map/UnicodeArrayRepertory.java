/*
 * Ranks all 65536 UTF-16 chars once, in the enum constructor, and getIndex returns a char's rank.
 * Chars from the classpath resource /unicode rank first, from 1, in the order they first appear;
 * the rest follow in ascending code order, so every rank is distinct.
 */
package com.solberix.utils.comparator.map;

import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public enum UnicodeArrayRepertory implements UnicodeRepertory {
    INSTANCE;

    private int[] indexes;

    UnicodeArrayRepertory() {
        init();
    }

    public static UnicodeArrayRepertory getInstance() {
        return INSTANCE;
    }

    private void init() {
        FineLoggerFactory.getLogger().info("UnicodeArrayRepertory init...");
        indexes = new int[65536];
        int index = 0;
        BufferedReader br = null;
        try {
            InputStream inputStream = UnicodeArrayRepertory.class.getResourceAsStream("/unicode");
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            char[] buffer = new char[10240];
            int len;
            while ((len = br.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    // Only a char's first appearance counts, so repeats keep their rank: a
                    // resource reading "bab" gives b rank 1 and a rank 2.
                    if (indexes[buffer[i]] == 0) {
                        indexes[buffer[i]] = ++index;
                    }
                }
            }
        } catch (Exception e) {
            // A missing resource makes the reader construction fail on the null stream. The error
            // is only logged, and the loop below still ranks every char.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            release(br);
        }
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == 0) {
                indexes[i] = ++index;
            }
        }
    }

    private void release(BufferedReader br) {
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public int getIndex(char c) {
        return indexes[c];
    }
}
