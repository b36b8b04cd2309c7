package kd.sihc.soecadm.business.application.service.disp;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.disp.service.DispBatchDomainService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 调配批次（干部任免单据）应用服务。
 */
public class DispBatchApplicationService {

    private static final DispBatchQueryService DISP_BATCH_QUERY_SERVICE = ServiceFactory.getService(DispBatchQueryService.class);

    private static final DispBatchDomainService DISP_BATCH_DOMAIN_SERVICE = ServiceFactory.getService(DispBatchDomainService.class);

    /** 这些调配批次的单据状态（billstatus）置为给定状态，如驳回的非 OA 单据置为待重新提交 */
    public void updateDispBatchStatus(List<Long> ids, String billStatus) {
        DynamicObject[] batches = DISP_BATCH_QUERY_SERVICE.queryDispBatchByIds(ids);
        Arrays.stream(batches).forEach(batch -> batch.set("billstatus", billStatus));
        save(batches);
    }

    /** 保存调配批次的批次号（dispbatchnumber）与调配日期（dispdate） */
    public void updateBaseInfo(long dispBatchId, String dispBatchNumber, Date dispDate) {
        DynamicObject batch = DISP_BATCH_QUERY_SERVICE.queryDispBatchById(dispBatchId);
        batch.set("dispbatchnumber", dispBatchNumber);
        batch.set("dispdate", dispDate);
        save(batch);
    }

    /** 更新单据状态，见 DispBatchDomainService.update */
    public void update(DynamicObject[] bills) {
        DISP_BATCH_DOMAIN_SERVICE.update(bills);
    }

    private static void save(DynamicObject... batches) {
        Arrays.stream(batches).forEach(batch -> new HRBaseServiceHelper(batch.getDataEntityType().getName()).updateOne(batch));
    }
}
