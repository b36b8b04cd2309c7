/*
 * Before the transaction of its operation, passes the entities whose persource is "0" to
 * proPositionAddDarkPosition, which the class comment ties to generating dark-position
 * information; entities with any other source are left out.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;

/**
 * @description: 任免登记单上生成暗职信息
 */
public class AppRemRegDarkPosOp extends HRDataBaseOp {
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE =
            ServiceFactory.getService(AppRemRegApplicationService.class);


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        List<DynamicObject> results = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            String perSource = dataEntity.getString("persource");
            // A null or other persource drops the entity; a batch with none left still calls the
            // service with an empty list.
            if ("0".equals(perSource)) {
                results.add(dataEntity);
            }
        }
        APP_REM_REG_APPLICATION_SERVICE.proPositionAddDarkPosition(results);
    }
}
