/*
 * Builds a body from 100 pieces, "step0;" to "step99;", and saves a FocusPoint carrying it in one
 * transaction. A second session then loads the point by uuid and compares the body with the text
 * that was saved.
 */
package com.fr.intelli.record;

import com.fr.config.InMemoryPlatformDB;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A focus point whose body is longer than 255 characters is saved whole in the platform database.
 */
class FocusPointTest {

    @Test
    void longBodyIsSavedWhole() throws Exception {
        // The in-memory database is started with the FocusPoint entity, so the point can be
        // persisted and found.
        DBContext db = InMemoryPlatformDB.start(FocusPoint.class);
        try {
            StringBuilder body = new StringBuilder();
            // "step0;" to "step9;" are 6 characters each, 60 in all, and "step10;" to "step99;"
            // are 7 characters each, 630 in all. That gives 690 characters, well past 255.
            for (int i = 0; i < 100; i++) {
                body.append("step").append(i).append(';');
            }
            FocusPoint point = FocusPoint.create("widget", "Widget", Original.EMBED);
            point.setBody(body.toString());

            DBSession session = db.openSession();
            try {
                session.beginTransaction();
                session.persist(point);
                // The commit comes before the session closes, so the row is stored for the second
                // session to read.
                session.commitTransaction();
            } finally {
                session.closeSession();
            }

            // A new session is opened so the read does not reuse the session that persisted the
            // point.
            session = db.openSession();
            try {
                assertEquals(body.toString(), session.findOneById(FocusPoint.class, point.getUuid()).getBody());
            } finally {
                session.closeSession();
            }
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }
}
