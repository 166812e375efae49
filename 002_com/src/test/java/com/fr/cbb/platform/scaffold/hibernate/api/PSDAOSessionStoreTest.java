package com.fr.cbb.platform.scaffold.hibernate.api;

import com.fr.config.entity.Entity;
import com.fr.decision.PlatformModules;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.config.domain.repositories.DPDAOSessionStore;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Authoring and publishing dev works (and deleting a plan): a module transaction that looks up a
 * platform user before it commits keeps its changes.
 */
class PSDAOSessionStoreTest {

    @Test
    void moduleTransactionCommitsAfterAPlatformLookup() throws Exception {
        String adminId = PlatformModules.start();
        DPDAOSessionStore module = new DPDAOSessionStore(DecisionDBEnv.getDBContext());
        // begin, commit and clean-up as DPTransactionManager runs them around a @Transactional method
        module.openSession();
        module.beginTransaction();
        module.getDAOSession().add(new Entity("PSDAOSessionStoreTest.published", "yes"));
        assertEquals(PlatformModules.ADMIN, UserService.getInstance().getUserByUserId(adminId).getUserName());
        module.commitTransaction();
        module.closeSession();

        module.openSession();
        try {
            assertNotNull(module.getDAOSession().findById("PSDAOSessionStoreTest.published", Entity.class));
        } finally {
            module.closeSession();
        }
    }
}
