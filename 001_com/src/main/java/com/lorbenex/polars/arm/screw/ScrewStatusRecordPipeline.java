/*
 * Records each screw run in a ScrewStatusManager: start() makes sure a status exists, success()
 * and catchException() count the outcome on it, and end() persists it. Outcome calls look the
 * status up rather than create it. So if the manager has no status for the step, for example
 * because start() was never called, the run is logged but not counted.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.utils.Utils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewStatusRecordPipeline implements ScrewPipeline {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewStatusRecordPipeline.class);
    private final ScrewStatusManager manager;

    public ScrewStatusRecordPipeline(ScrewStatusManager manager) {
        this.manager = manager;
    }

    /**
     * Gives the identity text, for example [A(7)]DataMapScrew(2) for arm A with id 7 at step 2.
     */
    public static String infoFormat(ScrewEntity screwEntity) {
        return screwEntity.toString();
    }

    @Override
    public void start(ScrewEntity self) {
        manager.ensure(self.getIdentity());
    }

    @Override
    public void end(ScrewEntity self) {
        manager.persist(self.getIdentity());
    }

    @Override
    public Optional<ScrewStatusReader> getStatus(ScrewEntity self) {
        return manager.getScrewStatusReader(self.getIdentity());
    }

    @Override
    public void catchException(ScrewEntity self, Throwable e) {
        Optional<ScrewStatus> optional = manager.getScrewStatus(self.getIdentity());
        if (optional.isPresent()) {
            ScrewStatus screwStatus = optional.get();
            screwStatus.fail(e);
        }
        // The throwable is the extra argument after the single placeholder, so SLF4J logs its
        // stack trace too.
        LOGGER.warn("[{}] got error", titleFormat(self), e);
    }

    private String titleFormat(ScrewEntity screwEntity) {
        ScrewIdentity screwIdentity = screwEntity.getIdentity();
        // For the same step this gives [Screw:[A(7)]DataMapScrew(2)], and the log calls wrap it in
        // one more pair of brackets.
        return Utils.format("[Screw:[{}({})]{}({})]",
                screwIdentity.getArmIdentity().getName(), screwIdentity.getArmIdentity().getId(),
                screwEntity.getName(), screwEntity.getStepIndex());
    }

    @Override
    public void success(ScrewEntity self) {
        Optional<ScrewStatus> optional = manager.getScrewStatus(self.getIdentity());
        if (optional.isPresent()) {
            ScrewStatus screwStatus = optional.get();
            screwStatus.success();
        }
        LOGGER.warn("[{}]  execute successfully", titleFormat(self));
    }
}
