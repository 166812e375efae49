/*
 * Reads a "start-end" pair of times from client config: the first time starts the high-performance
 * period and the second starts the low-performance period. From these it answers whether now is in
 * the low period and how many seconds remain until each period next begins. The setting is read in
 * the constructor and again on every refresh. If it is blank or cannot be parsed, isValid is false
 * and the other methods return false or -1.
 */
package com.solberix.utils;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.time.LocalTime;
import java.time.temporal.ChronoField;

public enum  PerformanceResourceTimeHelper {
    INSTANCE;

    /**
     * 24 * 60 * 60 = 86400, the number of seconds in a day, used to roll a start time already
     * passed over to tomorrow.
     */
    public static final int SECONDS_OF_DAY=24*60*60;
    private LocalTime highPerformanceStartTime;
    private LocalTime lowPerformanceStartTime;

    PerformanceResourceTimeHelper(){
        refresh();
    }

    public void refresh(){
        // Both fields are cleared first so that old values never survive a failed parse. If only
        // the first time parses, high is set but low stays null, so isValid is false.
        highPerformanceStartTime=null;
        lowPerformanceStartTime=null;
        String highPerformanceTimeString= ClientConfig.INSTANCE.get(ClientPropertyKey.SPIDER_HIGH_PERFORMANCE_RESOURCE_TIME);
        if(StringUtils.isEmpty(highPerformanceTimeString)){
            return;
        }
        try{
            // E.g. "08:00-20:00" gives high 08:00 and low 20:00; LocalTime.parse requires ISO
            // forms such as HH:mm or HH:mm:ss.
            String[] times=highPerformanceTimeString.split("-");
            highPerformanceStartTime=LocalTime.parse(times[0]);
            lowPerformanceStartTime=LocalTime.parse(times[1]);
        }catch (Exception e){
            FineLoggerFactory.getLogger().error("The spider high performance time is error.The high performance time will not be used",e);
        }
    }

    public boolean isValid(){
        return highPerformanceStartTime!=null&&lowPerformanceStartTime!=null;
    }

    public boolean isLowPerformanceAtTheMoment(){
        if (!isValid()){
            return false;
        }
        // With 08:00-20:00 the low period wraps midnight, so 22:00 and 06:00 are low and 12:00 is
        // not. With 20:00-08:00 the low period is 08:00 to 20:00 on one day, so 12:00 is low. The
        // exact start instants count as not low.
        if(lowPerformanceStartTime.isAfter(highPerformanceStartTime)){
            return LocalTime.now().isAfter(lowPerformanceStartTime)||LocalTime.now().isBefore(highPerformanceStartTime);
        }else{
            return LocalTime.now().isAfter(lowPerformanceStartTime)&&LocalTime.now().isBefore(highPerformanceStartTime);
        }
    }

    public long getHighPerformanceStartDelaySeconds(){
        if (!isValid()){
            return -1;
        }
        FineLoggerFactory.getLogger().info("get highPerformanceStartTime :{}",highPerformanceStartTime);
        // E.g. high 08:00 is 28800 seconds. At 10:00 (36000) that start has passed, so 28800 +
        // 86400 - 36000 = 79200 seconds (22 h); at 07:00 (25200) the result is 3600.
        int nowSeconds=LocalTime.now().get(ChronoField.SECOND_OF_DAY);
        int highPerformanceStartSeconds=highPerformanceStartTime.get(ChronoField.SECOND_OF_DAY);
        if(LocalTime.now().isAfter(highPerformanceStartTime)){
            highPerformanceStartSeconds+=SECONDS_OF_DAY;
        }
        return highPerformanceStartSeconds-nowSeconds;
    }

    public long getLowPerformanceStartTimeDelaySeconds(){
        if (!isValid()){
            return -1;
        }
        FineLoggerFactory.getLogger().info("get lowPerformanceStartTime :{}",lowPerformanceStartTime);
        int nowSeconds=LocalTime.now().get(ChronoField.SECOND_OF_DAY);
        // Same rollover as for the high start: a low start of 20:00 seen at 21:00 gives 72000 +
        // 86400 - 75600 = 82800 seconds.
        int lowPerformanceStartSeconds=lowPerformanceStartTime.get(ChronoField.SECOND_OF_DAY);
        if(LocalTime.now().isAfter(lowPerformanceStartTime)){
            lowPerformanceStartSeconds+=SECONDS_OF_DAY;
        }
        return lowPerformanceStartSeconds-nowSeconds;
    }
}
