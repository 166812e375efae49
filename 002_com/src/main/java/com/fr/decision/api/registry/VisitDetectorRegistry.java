/*
 * Static registry of VisitDetector objects keyed by their signal() string. register rejects a null
 * detector or a signal that is already present with IllegalArgumentException, and reset clears
 * every entry.
 */
package com.fr.decision.api.registry;

import com.fr.decision.webservice.interceptor.detector.VisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.DefaultVisitDetectorRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 访问检测器注册管理
 *
 */
public class VisitDetectorRegistry {
    private static Map<String, VisitDetector> map = new HashMap<>();

    public static VisitDetector get(String refer) {
        VisitDetector detector = map.get(refer);
        if (detector == null) {
            // An unregistered string gets a new default detector on each call. That detector is
            // never stored, so registering the same string later still succeeds.
            detector = new DefaultVisitDetectorRegistry(refer);
        }
        return detector;
    }

    public static void register(VisitDetector visitRefer) throws IllegalArgumentException {
        if (visitRefer == null) {
            throw new IllegalArgumentException("VisitRefer should not be null");
        }

        String refer = visitRefer.signal();

        if (map.containsKey(refer)) {
            throw new IllegalArgumentException("VisitRefer with refer value " + refer + " is already exists");
        }
        map.put(refer, visitRefer);
    }


    public static void reset(){
        map.clear();
    }
}
