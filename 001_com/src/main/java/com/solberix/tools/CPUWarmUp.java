/*
 * Command-line tool that keeps CPU cores busy. It submits one endless counting task per requested
 * thread to a fixed pool, then schedules System.exit after the given number of seconds.
 */
package com.solberix.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * CPU预热工具。
 * 通过简单的多线程循环计数，达到预热效果。
 */
public class CPUWarmUp {
    public     static void main(String[] args) {
        if(args.length!=2){
            System.out.println("need parameter:thread size and  uptime");
            return;
        }
        // args[0] is the thread count and args[1] the run time in seconds. A non-numeric value
        // throws NumberFormatException.
        long time = Long.valueOf(args[1]);
        int size =  Integer.valueOf(args[0]);
        ExecutorService service = Executors.newFixedThreadPool(size);
        // 每个线程空转计数，每10000次检查一次中断
        for(int i = 0;i<size;i++){
            service.submit(()->{
                long count0 = 0;
                while(true){
                    count0++;
                    if(count0%10000==0){
                        if(Thread.currentThread().isInterrupted()){
                            return;
                        }
                    }

                }
            });
        }
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(()->{
            // The pool is never shut down, so the process ends only through this exit, which also
            // stops the spinning tasks.
            System.exit(0);
        }, time, TimeUnit.SECONDS);
    }
}
