/*
 * Carries the filters, sort choice and paging for a search over pipeline tasks. It also turns the
 * sort column name and direction into a comparator over PipelineTaskInformationBean. The name
 * lookup goes through the nested SortColumnType enum.
 */
package com.fr.dp.develop.ri.entity;

import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;

import java.util.Comparator;
import java.util.List;

public class PipelineTaskOpsSearchRequest {

	private String name;
	private List<String> taskStatus;
	private List<String> syncType;
	private BetweenFilterBean startTime;
	private DirtyData dirtyData;
	private NodeFindDTO nodeFindDTO;

	private String sortColumn;
	private boolean desc;

	/**
	 * Both default to 0, and nothing in this class checks or applies them.
	 */
	private int numPerPage;
	private int page;

	public String getName() {
		return name;
	}

	public List<String> getTaskStatus() {
		return taskStatus;
	}

	public List<String> getSyncType() {
		return syncType;
	}

	public BetweenFilterBean getStartTime() {
		return startTime;
	}

	public NodeFindDTO getNodeFindDTO() {
		return nodeFindDTO;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public boolean isDesc() {
		return desc;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public int getPage() {
		return page;
	}

	public DirtyData getDirtyData() {
		return dirtyData;
	}

	public void setDirtyData(DirtyData dirtyData) {
		this.dirtyData = dirtyData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTaskStatus(List<String> taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setSyncType(List<String> syncType) {
		this.syncType = syncType;
	}

	public void setStartTime(BetweenFilterBean startTime) {
		this.startTime = startTime;
	}

	public void setNodeFindDTO(NodeFindDTO nodeFindDTO) {
		this.nodeFindDTO = nodeFindDTO;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}

	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Builds a new comparator on each call from the current sortColumn and desc, so it reflects
	 * whichever values were set most recently.
	 */
	public Comparator<PipelineTaskInformationBean> getComparator() {
		return SortColumnType.getComparatorByColumnName(sortColumn, desc);
	}

	enum SortColumnType {
		/**
		 * nullsFirst places tasks with a null value before all others when sorting ascending; once
		 * reversed for descending order, those tasks come last.
		 */
		FIRST_START_TIME("startTime", Comparator.comparing(PipelineTaskInformationBean::getStartTime, Comparator.nullsFirst(Long::compareTo))),
		READ_COUNT("readCount", Comparator.comparing(PipelineTaskInformationBean::getReadCount, Comparator.nullsFirst(Long::compareTo))),
		DIRTY_COUNT("dirtyCount", Comparator.comparing(PipelineTaskInformationBean::getDirtyCount, Comparator.nullsFirst(Long::compareTo)));

		private final String columnName;
		private final Comparator<PipelineTaskInformationBean> comparator;

		SortColumnType(String columnName, Comparator<PipelineTaskInformationBean> comparator) {
			this.columnName = columnName;
			this.comparator = comparator;
		}

		private Comparator<PipelineTaskInformationBean> getComparator(boolean desc) {
			return desc ? comparator.reversed() : comparator;
		}

		/**
		 * When the name matches no constant, every pair compares as equal, so a stable sort such
		 * as List.sort keeps the input order. Example: "readCount" with desc true gives READ_COUNT
		 * reversed, so the highest read counts come first and null counts come last.
		 */
		public static Comparator<PipelineTaskInformationBean> getComparatorByColumnName(String columnName, boolean desc) {
			SortColumnType sortColumnType = valueOfColumnName(columnName);
			if (sortColumnType == null) {
				return Comparator.comparing(e -> 0);
			}

			return sortColumnType.getComparator(desc);
		}

		private static SortColumnType valueOfColumnName(String columnName) {
			for (SortColumnType value : SortColumnType.values()) {
				// The match is exact and case-sensitive, so "ReadCount" finds nothing; a null
				// columnName also finds nothing because equals(null) is false.
				if (value.columnName.equals(columnName)) {
					return value;
				}
			}
			return null;
		}
	}

	public enum DirtyData {
		EXISTENCE,
		NONEXISTENCE,
		ALL
	}


}
