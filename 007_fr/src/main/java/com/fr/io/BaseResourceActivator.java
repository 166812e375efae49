/*
 * Startup hook for resource storage. In a WAR deployment with a ServletContext singleton, start
 * copies the entries under /WEB-INF, except lib, plugins, classes and customLib at the top level,
 * into the local workspace path, skipping files already there. It then installs a hybrid
 * repository over both as the underlying store. Every start also mirrors the CDN switch and path
 * into ResourceConf, and stop resets the underlying store to the plain file-system singleton.
 */
package com.fr.io;

import com.fr.config.CdnServerConfig;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.HybridResourceRepository;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.fs.FSRepositoryFactory;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.io.repository.base.war.WarRepositoryFactory;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.web.struct.category.ResourceConf;
import com.fr.workspace.WorkContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class BaseResourceActivator extends Activator {

    public static final String WAR_WEB_INF = "/WEB-INF";
    public static final String LIB = "lib";
    public static final String PLUGINS = "plugins";
    public static final String CLASSES = "classes";

    @Override
    public void start() {

        ServletContext servletContext = findSingleton(ServletContext.class);
        if (WorkContext.getCurrent().isWarDeploy() && servletContext != null) {

            ResourceRepository warRepository = new WarRepositoryFactory(servletContext).produce("WAR", WAR_WEB_INF);
            ResourceRepository fileRepository = FSRepositoryFactory.getInstance().produce("LOCAL_ENV", WorkContext.getCurrent().getPath());

            // Copying finishes before the hybrid repository is installed, so the local copies are
            // in place once it becomes the underlying store.
            bootstrap(warRepository, fileRepository);

            ResourceIOUtils.setUnderlying(new HybridResourceRepository(fileRepository, warRepository));

            FineLoggerFactory.getLogger().info("[Resource] War deploy bootstrap is completed!");
        }

        // Runs whether or not the WAR branch ran, so the CDN settings are applied in every
        // deployment.
        ResourceConf.getInstance().setTurnOnCDN(CdnServerConfig.getInstance().getTurnOn());
        ResourceConf.getInstance().setCDNPath(CdnServerConfig.getInstance().getPath());
    }

    private void bootstrap(ResourceRepository sRepository, ResourceRepository dRepository) {

        // Applied only to the direct children of the source root; nested entries are copied
        // without this name check, so a subdirectory named lib further down is still copied.
        Filter<FineFileEntry> root = new Filter<FineFileEntry>() {
            @Override
            public boolean accept(FineFileEntry et) {
                return !et.getName().equals(LIB) && !et.getName().equals(PLUGINS) && !et.getName().equals(CLASSES) && !et.getName().equals("customLib");
            }
        };

        for (FineFileEntry entry : list(sRepository, sRepository.getWorkRoot(), root)) {
            this.copy(sRepository, dRepository, entry.getName(), entry.isDirectory());
        }
    }

    /**
     * entryName is relative to both work roots, so one relative path gives both source and
     * destination. Directories recurse with the child name appended: a directory dir holding a.txt
     * becomes dir/a.txt, joined onto each root.
     */
    private void copy(ResourceRepository sRepository, ResourceRepository dRepository, String entryName, final boolean isDirectory) {

        String workSource = sRepository.getWorkRoot();
        String workDest = dRepository.getWorkRoot();

        String sourcePath = StableUtils.pathJoin(workSource, entryName);

        if (isDirectory) {

            FineFileEntry[] entries = sRepository.listEntry(sourcePath);
            for (FineFileEntry entry : entries) {
                this.copy(sRepository, dRepository, StableUtils.pathJoin(entryName, entry.getName()), entry.isDirectory());
            }

        } else {

            String destPath = StableUtils.pathJoin(workDest, entryName);

            // exist check
            if (!dRepository.exist(destPath)) {

                InputStream inputStream = sRepository.read(sourcePath);

                if (inputStream != null) {
                    //copy
                    try {
                        // The finally block closes the source stream even if write throws; a
                        // failure to close is only logged.
                        dRepository.write(destPath, inputStream);
                    } finally {
                        // close stream
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns only the accepted direct children of workRoot; an empty listing gives an empty
     * array.
     */
    private FineFileEntry[] list(ResourceRepository repository, String workRoot, Filter<FineFileEntry> filter) {
        FineFileEntry[] originEntries = repository.listEntry(workRoot);
        List<FineFileEntry> list = new ArrayList<FineFileEntry>();
        if (!ArrayUtils.isEmpty(originEntries)) {
            for (FineFileEntry entry : originEntries) {
                if (filter.accept(entry)) {
                    list.add(entry);
                }
            }
        }
        return list.toArray(new FineFileEntry[0]);
    }

    @Override
    public void stop() {
        // Drops the hybrid store so later reads and writes go only to the file system.
        ResourceIOUtils.setUnderlying(FileSystemRepository.getSingleton());
    }
}
