/*
 * Sets the motion status of every record being submitted to the done value. The change is made at
 * the start of the operation transaction, after the status property has been loaded for that
 * purpose.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.constants.motionpre.MotionPreConstants;
import kd.sihc.soecadm.common.enums.appremreg.MotionStatusEnum;

/**
 * <p>
 * 动议-推荐提交操作
 * <p/>
 **/
public class MotionPreSubmitOp extends HRDataBaseOp implements MotionPreConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // motionstatus must be loaded here so that beginOperationTransaction can set it on each
        // entity.
        evt.getFieldKeys().add("motionstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        // Every submitted record gets the done status; an empty selection changes nothing.
        if(!ArrayUtils.isEmpty(dataEntities)){
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("motionstatus", MotionStatusEnum.MOTION_DONE.getKey());
            }
        }
    }
}
