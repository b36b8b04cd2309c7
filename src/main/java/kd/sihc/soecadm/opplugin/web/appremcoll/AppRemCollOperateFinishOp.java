/*
 * Adds finish-time validation for collection bills without any transactional work. All collection
 * fields are loaded. A date validator is always added. A required-input validator is added only in
 * list mode when not removing, under the same rule the finish operation uses.
 */
package kd.sihc.soecadm.opplugin.web.appremcoll;

import java.util.Map;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollDateValidator;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollMustInputValidator;

import org.apache.commons.lang3.StringUtils;

/**
 *  任免材料完成操作的校验
 */
public class AppRemCollOperateFinishOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Every field of the collection entity is loaded so the validators can read any of them.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_appremcoll"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);

        Map<String, String> variableMap = this.getOption().getVariables();
        String modelTypeForWf = variableMap.get("modeltypeforwf");
        String isRemove = variableMap.get("is_remove");
        // For example, modeltypeforwf "list" with is_remove "0" adds the required-input check;
        // "list" with "1", or any other mode, does not.
        if (StringUtils.isNotEmpty(modelTypeForWf) && "list".equals(modelTypeForWf) && (StringUtils.isEmpty(isRemove) || !"1".equals(isRemove))) {
            e.addValidator(new AppRemCollMustInputValidator());
        }
        // The date check runs in every case.
        e.addValidator(new AppRemCollDateValidator());
    }
}
