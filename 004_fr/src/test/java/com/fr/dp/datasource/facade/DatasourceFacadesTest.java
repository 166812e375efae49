/*
 * Builds a DatasourceFacades through its List constructor, opened by reflection and given an empty
 * list, so only providers mounted by plug-ins can be found. A PluginSingleInjection carrying
 * LogFileProvider under FileDatasourceProvider.XML_TAG is mounted on the ExtraFdlClassManager
 * singleton. A lookup by "logfile" must give null before the mount, a facade while mounted, and
 * null again after the demount. LogFileProvider answers every question with a constant, so each
 * value the facade reports can be traced to it.
 */
package com.fr.dp.datasource.facade;

import com.fr.dp.datasource.ds.plugin.file.FileDatasourceProvider;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.plugin.dp.datasource.ds.file.AbstractFileDatasourceProvider;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The data source plug-in point: a file data source a plug-in mounts under its tag is
 * found by the program's facade registry, answers for its own type through the provider, and is
 * gone once the plug-in is unmounted.
 */
class DatasourceFacadesTest {

    @Test
    void mountedFileProviderIsFoundByItsType() throws Exception {
        Constructor<DatasourceFacades> constructor = DatasourceFacades.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        DatasourceFacades facades = constructor.newInstance(Collections.emptyList());
        PluginSingleInjection plugin = new PluginSingleInjection(FileDatasourceProvider.XML_TAG, new LogFileProvider());
        // The registry starts with no facades, so nothing answers for the type yet.
        assertNull(facades.getFacade("logfile"));

        ExtraFdlClassManager.getInstance().mount(plugin);
        try {
            DatasourceFacade facade = facades.getFacade("logfile");
            assertEquals("logfile", facade.dsType());
            // The provider says false, so a false here shows the facade asks the provider instead
            // of using its own answer.
            assertFalse(facade.isSupport());
        } finally {
            // Demounting in finally keeps a failed assertion from leaving the plug-in mounted on
            // the shared manager for later tests.
            ExtraFdlClassManager.getInstance().demount(plugin);
        }
        // Lookup is not cached past the demount; the facade disappears with the plug-in.
        assertNull(facades.getFacade("logfile"));
    }

    /**
     * A plug-in author's file data source.
     */
    private static class LogFileProvider extends AbstractFileDatasourceProvider {
        @Override
        public String dsType() {
            // The type string the facade is looked up by.
            return "logfile";
        }

        @Override
        public String dsTypeName() {
            return "Log file";
        }

        @Override
        public boolean readAvailable() {
            return true;
        }

        @Override
        public boolean writeAvailable() {
            // Readable but not writable, so the provider is not simply answering yes to
            // everything.
            return false;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        /**
         * Does nothing, so checking support never fails for this provider.
         */
        @Override
        public void checkSupport() {
        }

        @Override
        public int currentAPILevel() {
            // Reports the level FileDatasourceProvider declares instead of a fixed number.
            return FileDatasourceProvider.CURRENT_LEVEL;
        }

        @Override
        public String mark4Provider() {
            // The class name serves as the provider's mark, which keeps it distinct from any other
            // provider class.
            return getClass().getName();
        }
    }
}
