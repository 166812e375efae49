package com.fr.dp.datasource.loader.copy;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSH manifest a COPY from hosts reads: the hosts to fetch the data from.
 */
public class SshManifest {

    private List<SshEntry> entries = new ArrayList<>();

    public SshManifest() {
    }

    public SshManifest(List<SshEntry> entries) {
        this.entries = entries;
    }

    public List<SshEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<SshEntry> entries) {
        this.entries = entries;
    }
}
