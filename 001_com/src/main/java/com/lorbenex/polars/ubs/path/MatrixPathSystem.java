/*
 * Lays out one storage's directory tree under MATRIX_ROOT, then UBS_ROOT, then the storage uuid.
 * Below that root sit a user region, a metadata area, a data area and VCS tier roots, and every
 * getter resolves names against these fixed prefixes.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathRoots;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatrixPathSystem {
    /**
     * The storage uuid used by createDefault, so the default root ends in "default_ubs".
     */
    public static final String DEFAULT_UBS = "default_ubs";
    public static final String UBS_REGION = "region";
    public static final String UBS_META = "meta";
    public static final String UBS_DATA = "data";
    private static final Logger LOGGER = LoggerFactory.getLogger(MatrixPathSystem.class);
    private final XPath root;
    private final XPath ubsUserRegion;
    private final XPath ubsServerMetaPrefix;
    private final XPath ubsDataRoot;
    private final String ubsUuid;

    private MatrixPathSystem(String ubsUuid) {
        // Every other path in this class is derived from this root, so changing the uuid moves the
        // whole tree.
        this.root = XPathRoots.MATRIX_ROOT.resolve(XPathRoots.UBS_ROOT).resolve(ubsUuid);
        this.ubsUserRegion = this.root.resolve(UBS_REGION);
        this.ubsServerMetaPrefix = this.root.resolve(UBS_META);
        this.ubsDataRoot = this.root.resolve(UBS_DATA);
        this.ubsUuid = ubsUuid;
    }

    public static MatrixPathSystem create(String ubsId) {
        return new MatrixPathSystem(ubsId);
    }

    public static MatrixPathSystem createDefault() {
        return new MatrixPathSystem(DEFAULT_UBS);
    }

    public String getUbsUuidName() {
        return this.ubsUuid;
    }

    public XPath getUserXPathPrefix() {
        return this.ubsUserRegion;
    }

    /**
     * Returns the same path as getUserXPathPrefix.
     */
    public XPath getUbsPathRegion(){
        return getUserXPathPrefix();
    }

    public XPath getUbsServerMetaPrefix() {
        return this.ubsServerMetaPrefix;
    }

    /**
     * Places a user path inside the region. For user path "a/b", the result is the root resolved
     * with "region/a/b".
     */
    public XPath getUbsRegionXPath(XPath path) {
        return this.ubsUserRegion.resolve(path);
    }

    public XPath getMetaLogicalPath(String uuid) {
        return this.ubsServerMetaPrefix.resolve(uuid);
    }

    /**
     * The uuid names the data directory and also becomes the logical path's id. For uuid "u1", the
     * path is the root resolved with "data/u1".
     */
    public UbsLogicalPath getDataLogicalPath(String pathLogicalUuid) {
        XPath resolve = this.ubsDataRoot.resolve(pathLogicalUuid);
        return UbsLogicalPath.create(resolve, pathLogicalUuid);
    }

    /**
     * Each vcsUuid gets its own subtree under the UBS_VCS_TIER_ROOT directory, and
     * SimpleVCSPathSystem derives its items and metadata paths from that subtree.
     */
    public VCSPathSystem getVCSXpath(String vcsUuid) {
        return SimpleVCSPathSystem.create(this.root.resolve(XPathRoots.UBS_VCS_TIER_ROOT).resolve(vcsUuid));
    }
}
