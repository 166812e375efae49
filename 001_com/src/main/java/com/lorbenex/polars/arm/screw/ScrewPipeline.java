/*
 * Callbacks around one screw entity's run: start, success or a caught exception, and end, plus a
 * read of its recorded status.
 */
package com.lorbenex.polars.arm.screw;

import java.util.Optional;

public interface ScrewPipeline {

    void start(ScrewEntity self);

    void catchException(ScrewEntity self, Throwable e);

    void success(ScrewEntity self);

    void end(ScrewEntity self);

    Optional<ScrewStatusReader> getStatus(ScrewEntity self);

}
