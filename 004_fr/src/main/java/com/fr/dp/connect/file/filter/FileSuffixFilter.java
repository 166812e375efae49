/*
 * Accepts file names whose lowercased extension is in a set built from the caller's suffixes plus
 * the file type's own extensions; an empty set accepts every name. Constructors lowercase the
 * suffixes and merge in the type's extensions, while the setters replace fields as given.
 */
package com.fr.dp.connect.file.filter;

import com.fr.dp.connect.file.FileType;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class FileSuffixFilter implements FileFilter<String> {

    private FileType fileType;
    private Set<String> supportedSuffixes;

    public FileSuffixFilter(String... suffixes) {
        // Other has no extensions, so only the given suffixes count.
        this(FileType.Other, suffixes);
    }

    public FileSuffixFilter(FileType fileType, Collection<String> supportedSuffixes) {
        this.fileType = fileType;
        this.supportedSuffixes = initSupportedSuffixes(fileType, supportedSuffixes.stream().map(s -> s.toLowerCase()).collect(Collectors.toSet()));
    }

    public FileSuffixFilter(FileType fileType, String... supportedSuffixes) {
        this.fileType = fileType;
        // Unlike the Collection constructor, this one also drops empty suffixes.
        this.supportedSuffixes = initSupportedSuffixes(fileType, Arrays.stream(supportedSuffixes).map(s -> s.toLowerCase()).filter(StringUtils::isNotEmpty).collect(Collectors.toSet()));
    }

    private Set<String> initSupportedSuffixes(FileType fileType, Set<String> supportedSuffixes) {
        // Copies into a fresh HashSet before adding the type's extensions; EXCEL with the suffix
        // CSV yields csv, xls and xlsx.
        supportedSuffixes = new HashSet<>(supportedSuffixes);
        if (fileType != null) {
            supportedSuffixes.addAll(fileType.getExtensions());
        }
        return supportedSuffixes;
    }

    @Override
    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public Set<String> getSupportedSuffixes() {
        return supportedSuffixes;
    }

    public void setSupportedSuffixes(Set<String> supportedSuffixes) {
        this.supportedSuffixes = supportedSuffixes;
    }

    @Override
    public boolean isSatisfied(String fileName) {
        String suffix = FilenameUtils.getExtension(fileName).toLowerCase();
        return supportedSuffixes.contains(suffix) || supportedSuffixes.isEmpty();
    }
}
