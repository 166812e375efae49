/*
 * Makes start and stop run their hooks only when the atomic started flag actually flips, so
 * repeated calls do nothing. The flag is restored when doStart or doStop returns false or throws.
 */
package com.fr.dp.activator.external;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过started状态保证doStart和doStop只在状态切换时执行
 */
public abstract class AbstractExternalModuleActivator implements ExternalModuleActivator{
    protected AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public boolean start() {
        if (!started.getAndSet(true)) {
            boolean ok = false;
            try {
                return ok = doStart();
            } finally {
                if (!ok) {
                    started.set(false);
                }
            }
        }
        return started.get();
    }

    @Override
    public boolean stop() {
        if (started.getAndSet(false)) {
            boolean ok = false;
            try {
                return ok = doStop();
            } finally {
                if (!ok) {
                    started.set(true);
                }
            }
        }
        return !started.get();
    }

    protected abstract boolean doStart();

    protected abstract boolean doStop();
}
