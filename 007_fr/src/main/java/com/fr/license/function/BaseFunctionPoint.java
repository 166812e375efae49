/*
 * Function points whose support is decided by the current license each time they are asked. Each
 * constructor call adds the new point to a shared, thread-safe registry that values copies out.
 * checkSupport turns a refusal into RegistEditionException.
 */
package com.fr.license.function;

import com.fr.license.exception.RegistEditionException;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能点：由当前许可判断是否支持。所有创建的功能点都登记在 {@link #values()} 中
 */
public class BaseFunctionPoint implements FunctionPoint {

    /**
     * Copy-on-write so that points can be registered and read from several threads without
     * locking.
     */
    private static final List<FunctionPoint> VALUES = new CopyOnWriteArrayList<FunctionPoint>();

    private final int marker;
    private final String localeKey;

    public BaseFunctionPoint(int marker, String localeKey) {
        this.marker = marker;
        this.localeKey = localeKey;
        // Registers every instance, even one whose marker is already present; the registry does
        // not remove duplicates.
        VALUES.add(this);
    }

    /**
     * @return 已创建的所有功能点
     */
    public static List<FunctionPoint> values() {
        // Returns a copy, so changing the result does not touch the registry.
        return new ArrayList<FunctionPoint>(VALUES);
    }

    @Override
    public int getMarker() {
        return marker;
    }

    @Override
    public String getLocaleKey() {
        return localeKey;
    }

    @Override
    public boolean isSupport() {
        // The license is read again on each call, so a newly installed license takes effect
        // without rebuilding the points.
        return FRCoreContext.getLicense().support(this);
    }

    @Override
    public void checkSupport() throws RegistEditionException {
        if (!isSupport()) {
            throw new RegistEditionException(this);
        }
    }

    @Override
    public String toString() {
        return localeKey + "(" + marker + ")";
    }
}
