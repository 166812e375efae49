/*
 * Demonstrates Dropwizard metrics reporting. main wires a ConsoleSink to a private registry and
 * registers a clock gauge and a meter. It marks the meter five times, one second apart, then
 * sleeps so the sink keeps printing. registerGauge publishes a plain long under a name through a
 * mutable gauge.
 */
package com.lorbenex.polars.metric;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.lorbenex.polars.metric.sink.ConsoleSink;

import java.util.Properties;

public class Driver {

    final static  MetricRegistry metrics = new MetricRegistry();


    public static void main(String[] args) throws Exception {
        MetricRegistry inner = new MetricRegistry();
        Properties properties = new Properties();
        // Reporting period, handed to ConsoleSink through the properties as a string.
        properties.put("period", "1");
        ConsoleSink consoleSink = new ConsoleSink(properties, inner);
        consoleSink.start();
        //gauge
        inner.register("aaa", new Gauge<Long>() {
            @Override
            public Long getValue() {
                return System.currentTimeMillis();
            }
        });

        //meter
        Meter meter = new Meter();
        inner.register("bbb", meter);

        // Ten events per second, over five marks, gives the meter's rates something to show in the
        // console.
        meter.mark(10);
        Thread.sleep(1000);
        meter.mark(10);
        Thread.sleep(1000);
        meter.mark(10);
        Thread.sleep(1000);
        meter.mark(10);
        Thread.sleep(1000);
        meter.mark(10);
        // Keeps the JVM alive so the sink goes on reporting.
        Thread.sleep(10000000);

    }

    public static void registerGauge(String domain, long value, MetricRegistry registry) {
        // registry.gauge returns the gauge already registered under domain, or registers the
        // supplied one. Repeated calls therefore update the same gauge instead of failing on a
        // duplicate name.
        PolarsGauge polarsGauge = registry.gauge(domain, () -> new PolarsGauge<>(value));
        polarsGauge.setT(value);
    }

    /**
     * Gauge whose value is replaced through setT rather than computed when it is read.
     */
    private static class PolarsGauge<T> implements Gauge<T> {
        T t;

        public PolarsGauge(T t) {
            this.t = t;
        }

        @Override
        public T getValue() {
            return t;
        }


        public void setT(T t) {
            this.t = t;
        }
    }

}
