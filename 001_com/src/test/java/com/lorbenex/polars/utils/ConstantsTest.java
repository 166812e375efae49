package com.lorbenex.polars.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The constants printer: after the first configuration update the table of all public
 * constants goes to standard output, one row per constant with its current value, arrays written
 * out element by element, and the unit sizes left out.
 */
class ConstantsTest {

    @Test
    void showAllPrintsEveryConstantAfterFirstUpdate() {
        int countUpdate = Constants.COUNT_UPDATE;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            Constants.COUNT_UPDATE = 1;
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            Constants.showAll();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
            Constants.COUNT_UPDATE = countUpdate;
        }
        String table = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(table.startsWith("Polars Global Constant Values"), table);
        assertTrue(table.contains("VAR") && table.contains("VAL"), table);
        assertTrue(rowOf(table, "BLOCK_ROW_SIZE").contains(String.valueOf(Constants.BLOCK_ROW_SIZE)), table);
        assertTrue(rowOf(table, "EMPTY_STRING_ARRAY").contains("[]"), table);
        assertFalse(table.contains(" KB "), table);
        assertFalse(table.contains(" PROPERTIES "), table);
    }

    private static String rowOf(String table, String name) {
        return Arrays.stream(table.split("\n")).filter(line -> line.contains(" " + name + " ")).findFirst().orElse("");
    }
}
