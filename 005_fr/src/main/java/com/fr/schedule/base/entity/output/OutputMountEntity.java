/*
 * Stores where an output action mounts its result (folder entry name, folder path and folder
 * description) in a table keyed by the id of its base action row, and fills an OutputMount bean
 * from them. Explicit polymorphism keeps these rows out of queries on the base action class.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputMount;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputMount; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_mount")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputMountEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "folderEntryName")
    private String folderEntryName;

    /**
     * Path and description take up to 1000 characters. The entry name uses the default column
     * length.
     */
    @Column(name = "folderPath", length = 1000)
    private String folderPath;

    @Column(name = "folderDescription", length = 1000)
    private String folderDescription;

    public OutputMountEntity() {
    }

    public String getFolderEntryName() {
        return folderEntryName;
    }

    public void setFolderEntryName(String folderEntryName) {
        this.folderEntryName = folderEntryName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderDescription() {
        return folderDescription;
    }

    public void setFolderDescription(String folderDescription) {
        this.folderDescription = folderDescription;
    }

    /**
     * fillBean sets the shared base fields first, then the three folder columns are copied as they
     * are. An empty instance still yields a bean for the base class's name match.
     */
    @Override
    public OutputMount createBean() {
        OutputMount bean = new OutputMount();
        fillBean(bean);
        bean.setFolderEntryName(folderEntryName);
        bean.setFolderPath(folderPath);
        bean.setFolderDescription(folderDescription);
        return bean;
    }
}
