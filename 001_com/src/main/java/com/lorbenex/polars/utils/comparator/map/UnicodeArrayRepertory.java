/*
 * Same lookup as the map-based repertory, but stored in a plain int array indexed directly by char
 * value and built once by getInstance on first use. Each character of the first line of /unicode
 * records its position. A repeated character ends with its last position, and unlisted characters
 * read the array default of 0.
 */
package com.lorbenex.polars.utils.comparator.map;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnicodeArrayRepertory implements UnicodeRepertory {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnicodeArrayRepertory.class);

    private static UnicodeArrayRepertory instance;

    private static transient ConcurrentHashMap<Integer, String> stringMap = new ConcurrentHashMap<>();
    private int offset = 12295;
    private int[] indexes;

    private UnicodeArrayRepertory() {
    }

    public static UnicodeArrayRepertory getInstance() {
        if (instance == null) {
            instance = new UnicodeArrayRepertory();
            instance.init();
        }
        return instance;
    }

    private void init() {
        // 70000 slots exceed the largest char value, 65535, so any char is a valid index in
        // getIndex.
        indexes  = new int[70000];
        BufferedReader br = null;
        try {
            InputStream chineseFile = UnicodeArrayRepertory.class.getResourceAsStream("/unicode");
            br = new BufferedReader(new InputStreamReader(chineseFile, "utf-8"));
            String line = br.readLine();
            char[] chars = line.toCharArray();
            int i = 0;
            int length = chars.length;
            while (i < length) {
                // i++ stores the current position and then advances. For "bab" the final 'b'
                // overwrites the first, giving 'b'=2 and 'a'=1.
                indexes[chars[i]] = i++;
            }
        } catch (Exception e) {
            // A missing resource or an empty file fails inside the try and is only logged, leaving
            // every index 0.
            LOGGER.error(e.getMessage(), e);
        } finally {
            release(br);
        }
    }

    private void release(BufferedReader br) {
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private int getPosition(int unicode) {
        return unicode - offset;
    }

    @Override
    public int getIndex(char c) {
        return indexes[c];
    }

}
