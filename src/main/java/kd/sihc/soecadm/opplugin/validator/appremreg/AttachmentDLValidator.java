/*
 * Before a download of all attachments, confirms that the selected registration has at least one
 * attachment. The check runs only when exactly one entity is selected; with several entities or
 * none, no error is added. The attachment list comes from the download application service, looked
 * up by the entity's id.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sdk.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.allattachmentdownload.AllAttachmentDownloadApplicationService;

public class AttachmentDLValidator extends HRDataBaseValidator {
    private static final Log log = LogFactory.getLog(AttachmentDLValidator.class);
    @Override
    public void validate() {
        // The service is fetched on each validate call rather than held in a static field.
        AllAttachmentDownloadApplicationService attService = ServiceFactory
                .getService(AllAttachmentDownloadApplicationService.class);
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (dataEntities.length == 1) {
            ExtendedDataEntity extendedDataEntity = dataEntities[0];
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Starts as an empty list so that, if the lookup throws, the size check below still
            // runs and reports no attachments instead of letting the exception propagate.
            List<Map<String, Object>> appRemRegAtt = new ArrayList<>(16);
            try {
                appRemRegAtt = attService.getAppRemRegAtt(dataEntity.getLong("id"), false);
            } catch (Exception exception) {
                // The failure is only logged with its message; no stack trace is recorded.
                log.error("AttachmentDLValidator.getAppRemRegAtt.error->{}" ,exception.getMessage());
            }
            // Zero entries, whether the list is really empty or the lookup failed, produce the
            // no-attachment error.
            if (appRemRegAtt.size() == 0){
                // 已选人员暂无附件，无法下载。
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("已选人员暂无附件，无法下载。",
                                "AppRemRegButtonPlugin_0", "sihc-soecadm-opplugin"));
            }
        }
    }
}
