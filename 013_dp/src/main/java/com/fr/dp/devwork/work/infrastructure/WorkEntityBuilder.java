/*
 * Reverse of WorkBookBuilder: flattens a workbook into a WorkFileEntity for storage by copying id,
 * name, notes, graph and parameters onto the entity the base builder creates. The constructor
 * casts the given DPWorkBook to WorkBookImpl, so any other implementation fails with a
 * ClassCastException.
 */
package com.fr.dp.devwork.work.infrastructure;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.container.ContainerEntityBuilder;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.param.DPParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkEntityBuilder extends ContainerEntityBuilder<WorkFileEntity, WorkBookImpl> {

	public WorkEntityBuilder(DPWorkBook workBook) {
		super((WorkBookImpl) workBook);
	}

	public WorkFileEntity build() {
		WorkFileEntity build = super.build();
		build.setId(getContainer().getId());
		build.setName(getContainer().getName());
		build.setNotes(getContainer().getNotes());
		build.setParams(buildParamEntities(getContainer().getParamList()));
		build.setGraph(getContainer().getGraph());
		return build;
	}

	private List<ParamEntity> buildParamEntities(List<DPParam> params) {
		// Null or empty params give an immutable empty list. This differs from WorkBookBuilder,
		// whose reverse mapping throws on null.
		if (CollectionUtils.isEmpty(params)) {
			return Collections.emptyList();
		}
		List<ParamEntity> result = new ArrayList<>();
		for (DPParam param : params) {
			result.add(
					ParamEntity.Builder.aParamEntity()
							.withName(param.getName())
							.withValueType(param.getValueType().name())
							.withValue(param.getValue())
							.build());
		}
		return result;
	}

	@Override
	protected WorkFileEntity createContainerEntity() {
		return new WorkFileEntity();
	}
}
