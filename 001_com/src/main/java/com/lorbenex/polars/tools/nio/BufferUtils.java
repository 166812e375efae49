/*
 * Recovers the state of numbered data files after a restart and deletes leftovers on the way. One
 * routine works on groups of files that share a numeric suffix and must all exist together. It
 * also drops any suffix that still has a "tmp" file from an unfinished write. The other keeps only
 * the highest-numbered file that starts with a given name.
 */
package com.lorbenex.polars.tools.nio;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class BufferUtils {

    /**
     * 找到最后的存储的大小范围，并清理其他文件
     */
    static int findMaxAutoIncreaseFileOrderAndCleanFile(String... fileNames) {
        // Walks the suffixes from MAX_AUTO_FILE_INDEX down to 1 and deletes every "tmp" file it
        // meets. The first suffix with no tmp file and every name present is chosen, and files at
        // all other suffixes are deleted. Example: with a.key5, a.value5 and a.key4 on disk, it
        // returns 5 and deletes a.key4. It returns -1 if no suffix qualifies.
        int maxOrder = -1;
        for (int i = NIOConst.MAX_AUTO_FILE_INDEX; i > 0; i--) {
            boolean hasTemp = false;
            //先清清理那些正在写的文件
            for (String fileName : fileNames) {
                File tmpFile = new File(fileName + i + "tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                    hasTemp = true;
                }
            }
            if (maxOrder == -1 && !hasTemp) {
                boolean isFull = true;
                for (String fileName : fileNames) {
                    File file = new File(fileName + i);
                    if (!file.exists()) {
                        isFull = false;
                    }
                }
                //没有正在写入的 再找到满足大小的区间数
                if (isFull) {
                    maxOrder = i;
                } else {
                    // A partial set at this suffix is removed, so only complete groups survive the
                    // scan.
                    for (String fileName : fileNames) {
                        File file = new File(fileName + i);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                //有更大的存储文件，或者有正在写入的，清理掉便于下次回写
                for (String fileName : fileNames) {
                    File file = new File(fileName + i);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        return maxOrder;
    }

    /**
     * 删除小文件, 返回最大文件的大小
     */
    static int findMaxFileSizeAndCleanFile(String fileFullPath) {
        // Lists the siblings whose names begin with the file name and parses the rest of each name
        // as an int. It deletes all but the largest and returns that number, for example order3
        // and order7 give 7 and order3 is deleted. With no match it returns 0, and a match without
        // a numeric tail makes parseInt throw.
        File f = new File(fileFullPath);
        String fileName = f.getName();
        String[] list = f.getParentFile().list((dir, name) -> name.startsWith(fileName));
        if (list.length == 0) {
            return 0;
        }
        Arrays.sort(list, Comparator.comparingInt(s -> Integer.parseInt(s.substring(fileName.length()))));
        for (int i = 0; i < list.length; i++) {
            if (i == list.length - 1) {
                continue;
            }
            new File(fileFullPath + list[i].substring(fileName.length())).delete();
        }
        String maxFileName = list[list.length - 1];
        return Integer.parseInt(maxFileName.substring(fileName.length()));
    }
}
