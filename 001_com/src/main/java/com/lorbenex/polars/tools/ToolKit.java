/*
 * Command-line entry that dispatches on the first argument. Only "vfs_scan", matched
 * case-insensitively, is handled; other names return without output. That tool expects exactly one
 * path and prints the result of VFSTools.scan for it, or for each entry when the path is a
 * directory.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command-line entry for maintenance tools.
 *
 *
 */
public class ToolKit {
    private static final Logger LOGGER = LoggerFactory.getLogger(ToolKit.class);


    public static void main(String[] args) {
        // At least one argument is required; with none, this throws before any tool is chosen.
        Preconditions.checkArgument(args.length>0);
        String tool = args[0];
        if(tool.toLowerCase().equals("vfs_scan")){
            try{
                if(args.length==2){
                    File file = new File(args[1]);
                    if(file.isDirectory()){
                        // Entries are sorted by File's natural order, which compares path names. A
                        // failing entry prints its stack trace and the loop goes on to the next
                        // entry.
                        Arrays.stream(file.listFiles())
                                .sorted()
                                .forEach(p->{
                                    try{
                                        System.out.println(VFSTools.scan(p.getAbsolutePath()));
                                    }catch (IOException e){
                                        e.printStackTrace();
                                    }
                                });
                    }else{
                        System.out.println(VFSTools.scan(args[1]));
                    }

                }else{
                    // Any argument count other than two only logs that count.
                    LOGGER.error("args length is:{}",args.length);
                }
            }catch (IOException e){
                e.printStackTrace();
                LOGGER.error(e.getMessage(),e);
            }
        }
    }


}
