/*
 * Builds three-line startup banners: a rule, the role text centred in '=' padding, then the rule
 * again.
 */
package com.lorbenex.polars.utils;

/**
 * The text logged when a node has started, naming its role.
 */
public class Banner {

    private static final String LINE = "==================================================";

    public static String scanWorker() {
        return banner("worker");
    }

    public static String scanMaster() {
        return banner("master");
    }

    public static String scanStandalone() {
        return banner("standalone");
    }

    private static String banner(String role) {
        String text = " node started as " + role + " ";
        // Left padding is half the spare width, floored; " node started as worker " is 24 chars,
        // so pad is (50 - 24) / 2 = 13.
        int pad = Math.max(0, (LINE.length() - text.length()) / 2);
        StringBuilder middle = new StringBuilder();
        for (int i = 0; i < pad; i++) {
            middle.append('=');
        }
        middle.append(text);
        // Right padding fills up to the rule's length: 13 more for worker.
        while (middle.length() < LINE.length()) {
            middle.append('=');
        }
        return LINE + "\n" + middle + "\n" + LINE;
    }
}
