/*
 * Lays out a storage tree under MATRIX_ROOT, then UBS_ROOT, then the uuid, with a user area, a
 * meta area, a data area and VCS tier roots. It follows the same layout as MatrixPathSystem except
 * that the user area is named "user_region" instead of "region".
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathRoots;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbsPathSystem {
    /**
     * The uuid used by createDefault, the same value MatrixPathSystem uses.
     */
    public static final String DEFAULT_UBS = "default_ubs";
    private static final Logger LOGGER = LoggerFactory.getLogger(UbsPathSystem.class);
    private final XPath root;
    private final XPath userPathPrefix;
    private final XPath ubsServerMetaPrefix;
    private final XPath ubsDataRoot;


    private UbsPathSystem(String ubsUuid) {
        this.root = XPathRoots.MATRIX_ROOT.resolve(XPathRoots.UBS_ROOT).resolve(ubsUuid);
        // For the same uuid, the user prefix here differs from MatrixPathSystem's region path,
        // while the meta and data paths match.
        this.userPathPrefix = this.root.resolve("user_region");
        this.ubsServerMetaPrefix = this.root.resolve("meta");
        this.ubsDataRoot = this.root.resolve("data");
    }

    public static UbsPathSystem create(String ubsId) {
        return new UbsPathSystem(ubsId);
    }

    public static UbsPathSystem createDefault() {
        return new UbsPathSystem(DEFAULT_UBS);
    }

    public XPath getUserXPathPrefix() {
        return this.userPathPrefix;
    }

    /**
     * Returns the same path as getUserXPathPrefix.
     */
    public XPath getInnerPathPrefix() {
        return getUserXPathPrefix();
    }

    public XPath getUbsServerMetaPrefix() {
        return this.ubsServerMetaPrefix;
    }

    /**
     * For user path "a/b", the result is the root resolved with "user_region/a/b".
     */
    public XPath getUbsRegionXPath(XPath path) {
        return this.userPathPrefix.resolve(path);
    }

    public XPath getMetaLogicalPath(String uuid) {
        return this.ubsServerMetaPrefix.resolve(uuid);
    }

    /**
     * For uuid "u1", the result is the root resolved with "data/u1", with "u1" as the id.
     */
    public UbsLogicalPath getDataLogicalPath(String pathLogicalUuid) {
        XPath resolve = this.ubsDataRoot.resolve(pathLogicalUuid);
        return UbsLogicalPath.create(resolve, pathLogicalUuid);
    }

    public VCSPathSystem getVCSXpath(String vcsUuid) {
        return SimpleVCSPathSystem.create(this.root.resolve(XPathRoots.UBS_VCS_TIER_ROOT).resolve(vcsUuid));
    }
}
