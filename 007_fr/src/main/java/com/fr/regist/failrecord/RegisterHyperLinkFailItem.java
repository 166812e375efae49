/*
 * Extends a failure message item with an optional array of HyperLinkData, which the builder
 * attaches to remind and check items. Equality still depends on the i18n key alone.
 */
package com.fr.regist.failrecord;

public class RegisterHyperLinkFailItem extends RegisterFailItem {

    private static final long serialVersionUID = 3250259686200822328L;
    private HyperLinkData[] linkData;

    public RegisterHyperLinkFailItem(String i18nKey, String... i18nParameters) {
        // Starts with no link data. setLinkData adds it later.
        this(i18nKey, i18nParameters, null);
    }

    public RegisterHyperLinkFailItem(String i18nKey, String[] i18nParameters, HyperLinkData[] linkData) {
        super(i18nKey, i18nParameters);
        this.linkData = linkData;
    }

    public HyperLinkData[] getLinkData() {
        return linkData;
    }

    public void setLinkData(HyperLinkData[] linkData) {
        this.linkData = linkData;
    }
}
