/*
 * Holds the process-wide repertory, defaulting to the array-backed instance built at class load.
 * registerRepertory swaps it for later getRepertory calls.
 */
package com.lorbenex.polars.utils.comparator.map;

public class UnicodeRepertoryManager {

    private static UnicodeRepertory repertory = UnicodeArrayRepertory.getInstance();

    public static UnicodeRepertory getRepertory() {
        return repertory;
    }

    /**
     * 注册自定义编码仓库
     */
    public static void registerRepertory(UnicodeRepertory repertory) {
        UnicodeRepertoryManager.repertory = repertory;
    }
}
