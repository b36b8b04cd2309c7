package kd.sihc.soecadm.opplugin.web.investireport;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;

/**
 * 调查记录-新增调查人员操作插件
 */
public class InvestigationRecordAddOp extends HRCoreBaseBillOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        /* 任务状态 */
        e.getFieldKeys().add("activitystatus");
        // activityid and verentryentity are needed by whatever reads these records afterwards.
        e.getFieldKeys().add("activityid");
        /* 最后一次申请登记Id */
        e.getFieldKeys().add("appremregid");
        e.getFieldKeys().add("verentryentity");
    }
}
