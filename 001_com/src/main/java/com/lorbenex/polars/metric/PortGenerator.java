/*
 * Hands out free local ports and remembers each one with a caller-supplied description, so a later
 * check can confirm that every handed-out port has stopped serving. Both public methods are
 * synchronized on the instance, so calls through them do not touch the shared map at the same
 * time. Callers obtain ports with getNotServingLocalPort and call checkPortReleaseAndClear once
 * all of those ports should be closed.
 */
package com.lorbenex.polars.metric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PortGenerator.class);

    protected Map<Integer, String> mayOpenedPorts = new HashMap<>(); // 表示可能打开的端口，用于核查是否全部释放

    public synchronized int getNotServingLocalPort(int from, String info) {
        int port = NetworkAddressUtils.getNotServingLocalPort(from);
        // A port that is already recorded causes an exception instead of a second entry, even when
        // the description differs.
        if (this.mayOpenedPorts.containsKey(port)) {
            throw new RuntimeException(String.format("already get same port %s info is %s", port, this.mayOpenedPorts.get(port)));
        } else {
            this.mayOpenedPorts.put(port, info);
            LOGGER.info("get port {}, info is {}", port, info);
            return port;
        }
    }

    public synchronized void checkPortReleaseAndClear() {
        List<Map.Entry<Integer, String>> notReleasedPortInfo = this.mayOpenedPorts.entrySet().stream().filter(this::isPortNotRelease).collect(Collectors.toList());
        // The map is cleared before the exception is thrown, so ports that are still serving are
        // forgotten and a later check will not report them again.
        this.mayOpenedPorts.clear();
        if (!notReleasedPortInfo.isEmpty()) {
            StringBuilder message = new StringBuilder();
            notReleasedPortInfo.forEach(e -> {
                message.append(String.format("port  : %s port info %s did not closed !", e.getKey(), e.getValue()));
            });
            throw new RuntimeException(message.toString());
        }
    }

    protected boolean isPortNotRelease(Map.Entry<Integer, String> entry) {
        // Checks up to ten times with a 500 ms pause after each serving result, so about five
        // seconds at most. i ends at -1 only when the port was serving on all ten checks, so i < 0
        // means not released. A port that is free at the first check leaves i at 9. An interrupt
        // during a pause is printed and polling continues.
        int i = 10;
        while (i-- > 0 && NetworkAddressUtils.isLocalPortServing(entry.getKey())) {
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return i < 0;
    }


}
