/*
 * Builds a character-to-index lookup from the first line of the classpath resource /unicode and
 * serves it through getIndex. getInstance creates the single instance on its first call and runs
 * init once, so later calls reuse the same filled map. A character's index is its first position
 * in that line. Characters absent from the line resolve to 0, and so does every character when
 * loading fails.
 */
package com.lorbenex.polars.utils.comparator.map;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UniCodeMapRepertory implements UnicodeRepertory {

    private static final Logger LOGGER = LoggerFactory.getLogger(UniCodeMapRepertory.class);

    private static UniCodeMapRepertory instance;

    /**
     * Keys are char values widened to int, and values are positions in the resource line.
     */
    private Map<Integer, Integer> map = new HashMap<>();

    private UniCodeMapRepertory() {
    }

    public static UniCodeMapRepertory getInstance() {
        if (null == instance) {
            instance = new UniCodeMapRepertory();
            instance.init();
        }
        return instance;
    }

    private void init() {
        System.out.println("init");
        BufferedReader br = null;
        try {
            InputStream chineseFile = UnicodeArrayRepertory.class.getResourceAsStream("/unicode");
            br = new BufferedReader(new InputStreamReader(chineseFile, StandardCharsets.UTF_8));
            String line = br.readLine();
            char[] chars = line.toCharArray();
            int length = chars.length;
            int i;
            int c;
            for (i = 0; i < length; i++) {
                c = chars[i];
                // Keeps the first occurrence: for the line "bab", 'b' maps to 0, not 2.
                if (!map.containsKey(c)) {
                    map.put(c, i);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            }catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public int getIndex(char c) {
        Integer index = map.get((int) c);
        return index == null ? 0 : index;
    }
}
