/*
 * Turns a stored WorkFileEntity back into a live WorkBookImpl. The base ContainerBuilder produces
 * the container, with createContainer supplying the concrete type, and this class then copies id,
 * name, notes, graph and parameters onto it. Any failure along that path is logged with the work
 * name and rethrown as a DESERIALIZE_WORK_ERROR exception.
 */
package com.fr.dp.devwork.work.infrastructure;

import com.fr.dp.devwork.work.container.ContainerBuilder;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.exception.DataDevWorkErrorCode;
import com.fr.dp.devwork.work.param.DevParamType;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.stream.Collectors;

public class WorkBookBuilder extends ContainerBuilder<WorkBookImpl, WorkFileEntity> {

	public WorkBookBuilder(WorkFileEntity entity) {
		super(entity);
	}

	public WorkBookImpl build() {
		try {
			WorkBookImpl workBook = super.build();
			workBook.setId(getContainerEntity().getId());
			workBook.setName(getContainerEntity().getName());
			workBook.setNotes(getContainerEntity().getNotes());
			workBook.setGraph(getContainerEntity().getGraph());
			workBook.setParamList(buildParams(getContainerEntity().getParams()));
			return workBook;
		} catch (Exception e) {
			DPLogger.getLogger().error(
					String.format("Build work [%s] error", getContainerEntity().getName()), e);
			throw FineDPException.asException(DataDevWorkErrorCode.DESERIALIZE_WORK_ERROR, String.format("Work name [%s]", getContainerEntity().getName()), e);
		}
	}

	@Override
	protected WorkBookImpl createContainer() {
		return new WorkBookImpl();
	}

	private List<DPParam> buildParams(List<ParamEntity> entities) {
		// A null params list throws here, and build turns that into the same
		// DESERIALIZE_WORK_ERROR. An empty list yields an empty parameter list.
		return entities.stream().map(DevParamType::fromCustomEntity).collect(Collectors.toList());
	}

}
