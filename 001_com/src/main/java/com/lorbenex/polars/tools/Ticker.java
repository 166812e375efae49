/*
 * Collects named timing series. Each key owns a stopwatch and a list of readings, and every
 * recordElapsed appends the stopwatch's cumulative elapsed milliseconds. span turns those
 * cumulative readings into per-interval durations, which MetricInfo summarises and DetailInfo
 * lists. A key can be marked once as ending with a special final interval, which the metrics keep
 * apart. Keys begin with start, which creates what is missing, or with create followed by start or
 * resume; pause, resume and reset need the key to exist already.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.commons.math3.stat.StatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tick multi sub time counter.The metrics has no contamination.
 *
 */
@NotThreadSafe
public class Ticker {
    private static final Logger LOGGER = LoggerFactory.getLogger(Ticker.class);
    //LongArrayList has binarySearch function
    private Map<String, LongArrayList> tick = new HashMap<>();
    private Map<String, Stopwatch> watch = new HashMap<>();
    //end timer not common,here to mark
    private Set<String> specialEnd = new HashSet<>();
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * 操作集合的间隔
     *
     * */
    public static long[] span(List<Long> longs) {
        // Keeps the first reading as it is, then subtracts each reading from the next: [5, 12, 20]
        // becomes [5, 7, 8]. This depends on the stopwatch not being reset between readings.
        if (!longs.isEmpty()) {
            long[] v = new long[longs.size()];
            v[0] = longs.get(0);
            int l = longs.size();
            for (int i = 1; i < l; i++) {
                v[i] = longs.get(i) - longs.get(i-1);
            }
            return v;
        } else {
            //no data
            return new long[0];
        }
    }

    /**
     * Auto new
     * */
    public Ticker start(String key){
        // An existing readings list and stopwatch are reused rather than replaced.
        tick.computeIfAbsent(key,(k)->new LongArrayList());
        Stopwatch stopwatch = watch.computeIfAbsent(key,(k)-> Stopwatch.createUnstarted());
        stopwatch.start();
        return this;
    }

    /**
     * Must start after create
     * */
    public Ticker create(String key){
        // Fails if either the readings list or the stopwatch already exists for the key; the
        // stopwatch is created unstarted.
        if(!tick.containsKey(key)){
            tick.put(key,new LongArrayList());
        }else{
            throw new IllegalStateException("Tick:"+key+" exists");
        }
        if(!watch.containsKey(key)){
            watch.put(key,Stopwatch.createUnstarted());
        }else{
            throw new IllegalStateException("Tick watch:"+key+" exists");
        }
        return this;
    }

    public Ticker recordElapsed(String key,boolean isSpecialEnd){
        LongArrayList times = tick.computeIfAbsent(key, (k) -> new LongArrayList());
        // For a key never started or created, the stopwatch is created already running, so the
        // first reading is close to zero.
        Stopwatch stopwatch = watch.computeIfAbsent(key, (k) -> Stopwatch.createStarted());
        // The reading is appended before the special-end check below, so a second special end
        // still adds its reading before throwing.
        times.add(stopwatch.elapsed(timeUnit));
        if(isSpecialEnd){
            // Set.add returns false for a key that is already marked, which limits each key to one
            // special end.
            if(!specialEnd.add(key)){
                throw new IllegalStateException("Tick:"+key+" already stopped");
            }
        }
        return this;
    }

    public Ticker recordElapsed(String key){
        return recordElapsed(key,false);
    }

    public Ticker recordAndPause(String key){
        recordElapsed(key);
        pause(key);
        return this;
    }

    public Ticker recordAndStop(String key){
        recordElapsed(key,true);
        pause(key);
        return this;
    }

    public Ticker pause(String key){
        // HashMap.get returns null for an unknown key, so this method and the two below throw
        // NullPointerException unless the key was created or started.
        watch.get(key).stop();
        return this;
    }

    public Ticker resume(String key){
        watch.get(key).start();
        return this;
    }

    public Ticker reset(String key){
        watch.get(key).reset();
        return this;
    }

    /**
     * All time is ms
     *
     * */
    public MetricInfo getMetric(String key){
        // An unknown key gives null here, and span then fails on it.
        List<Long> longs = tick.get(key);
        long[] v = span(longs);
        return new MetricInfo(key,v,specialEnd.contains(key));
    }


    public DetailInfo getDetailInfo(String key){
        List<Long> longs = tick.get(key);
        long[] v = span(longs);
        return new DetailInfo(key,v,specialEnd.contains(key));
    }

    public long[] getDetail(String key){
        // Returns the raw cumulative readings, not the spans.
        return tick.get(key).stream().mapToLong(Long::longValue).toArray();
    }

    public boolean containsMetric(String key){
        return tick.containsKey(key);
    }

    public static class MetricInfo {
        public final String key;
        public int count;
        public long sum;
        public long avg;
        public long min;
        public long max;
        public long var;
        public long specialEnd = -1;

        public MetricInfo(String key, long[] values,boolean specialEnd) {
            // With a special end, the last span is taken out of the statistics: spans [5, 7, 8]
            // give specialEnd 8, then count 2, avg 6, min 5 and max 7 over [5, 7].
            if(specialEnd){
                Preconditions.checkState(values.length>0);
                this.specialEnd = values[values.length-1];
                values = Arrays.copyOf(values,values.length-1);
            }
            this.key = key;
            double[] ds = Arrays.stream(values).asDoubleStream().toArray();
            count = values.length;
            //weakened cast
            sum = (long)StatUtils.sum(ds);
            // The long casts drop fractions: the mean of [5, 8] is 6.5 and is stored as 6.
            avg = (long)StatUtils.mean(ds);
            min = (long)StatUtils.min(ds);
            max = (long)StatUtils.max(ds);
            var = (long)StatUtils.variance(ds);
            if(specialEnd){
                // Only the sum gets the end span back, so the example above reports sum 20 while
                // avg still covers 12 over two spans.
                sum += this.specialEnd;
            }
        }

        public MetricInfo(String key, long[] values) {
            this(key,values, false);
        }

        @Override
        public String toString() {
            StringJoiner result;
            // With two or fewer spans, only count and sum are printed.
            if (count <= 2) {
                result = new StringJoiner(", ", "[tag:" + key + ", metric:", "]")
                        .add("count=" + count)
                        .add("sum=" + sum + "ms");
            } else {
                result = new StringJoiner(", ", "[tag:" + key + ", metric:", "]")
                        .add("count=" + count)
                        .add("sum=" + sum + "ms")
                        .add("avg=" + avg + "ms")
                        .add("min=" + min + "ms")
                        .add("max=" + max + "ms")
                        .add("var=" + var + "ms");
            }

            // The initial -1 means no special end, so the end field is printed only when one was
            // recorded.
            if (specialEnd>=0) {
                result.add("end=" + specialEnd + "ms");
            }

            return result.toString();
        }
    }

    public static class DetailInfo {
        public final String key;
        private long[] values;
        private boolean specialEnd;

        public DetailInfo(String key, long[] values, boolean specialEnd) {
            this.key = key;
            this.values = values;
            this.specialEnd = specialEnd;
        }

        @Override
        public String toString() {
            // Lists every span with an ms suffix; a key with a special end gets "(end)" before the
            // closing bracket.
            StringJoiner str = new StringJoiner(", ", "[tag:" + key + ", detail:", ((specialEnd) ? "(end)" : "") + "]");
            for (long value : values) {
                str.add(value + "ms");
            }
            return str.toString();
        }
    }
}
