/*
 * Shared default helpers: one derives a bill's final decision from its entry rows, the other runs
 * position-change processing through the domain service.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import java.util.Comparator;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sihc.soecadm.business.domain.discussiondecision.service.DiscDeciDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public interface DiscDeciSaveCommon {

	/**
	 * Takes the entry row with the latest meettime, ignoring rows without one, and copies its
	 * decision to finaldecision. Example: rows met earlier with 2, later with 1, plus one with no
	 * time, give 1. With no timed rows the field is left unchanged; on equal times the first row
	 * wins.
	 */
	default void handleCommonSave(DynamicObject[] dynamicObjects){
		for(DynamicObject dataEntity : dynamicObjects){
			DynamicObjectCollection entryEntities = dataEntity.getDynamicObjectCollection("entryentity");

			// 设置默认表决结果
			entryEntities.stream().filter(dy -> Objects.nonNull(dy.getDate("meettime")))
                    .max(Comparator.comparing(dy -> dy.getDate("meettime")))
                    .ifPresent(dy -> dataEntity.set("finaldecision", dy.get("decision")));
		}
	}


	default void handlePositionChange(DynamicObject[] dynamicObjects){

		for(DynamicObject dataEntity : dynamicObjects){
			// The service is looked up for each bill. Auth entries are generated before the
			// position name is handled.
			DiscDeciDomainService service = (DiscDeciDomainService) ServiceFactory.getService("soecadm_discdeci");
			service.generateAuthEntry(dataEntity);
			service.handlePositionName(dataEntity);
		}

	}
}
