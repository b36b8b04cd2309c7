/*
 * Collects the attachment rows of an appointment registration and returns them as plain maps of
 * their field values.
 */
package kd.sihc.soecadm.business.application.service.allattachmentdownload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 全部附件下载应用服务。附件（bos_attachment）挂在单据上：formid 单据的实体编码，interid 单据id。
 */
public class AllAttachmentDownloadApplicationService {

    private static final String APP_REM_REG = "soecadm_appremreg";

    /**
     * 任免登记的附件：登记单自身的，不止登记单时（onlyAppRemReg 为 false）还有任免流程各单据（带该登记 appremregid
     * 的单据）上的。每个附件一个 Map（formid、interid、attachkey、name、url、size 等）。
     */
    public List<Map<String, Object>> getAppRemRegAtt(long appRemRegId, boolean onlyAppRemReg) {
        HRBaseServiceHelper attHelper = new HRBaseServiceHelper("bos_attachment");
        // interid is matched against the registration id in string form. The result is wrapped in
        // an ArrayList so attachments from other bills can be appended.
        List<DynamicObject> atts = new ArrayList<>(Arrays.asList(attHelper.loadDynamicObjectArray(
                new QFilter("formid", "=", APP_REM_REG).and("interid", "=", String.valueOf(appRemRegId)).toArray())));
        if (!onlyAppRemReg) {
            // Loads every attachment of other forms, then groups them by form code so that each
            // form is queried only once.
            Map<String, List<DynamicObject>> others = Arrays.stream(attHelper.loadDynamicObjectArray(
                    new QFilter("formid", "!=", APP_REM_REG).toArray())).collect(Collectors.groupingBy(att -> att.getString("formid")));
            others.forEach((formId, formAtts) -> {
                // Here interid is read as a long for the id query. Below it is compared as a
                // string with each bill's id string.
                List<Long> billIds = formAtts.stream().map(att -> att.getLong("interid")).collect(Collectors.toList());
                // Each such form is queried by appremregid, so only bills of this registration
                // pass the filter.
                Set<String> ownBills = Arrays.stream(new HRBaseServiceHelper(formId).query("id", new QFilter("id", "in", billIds)
                        .and("appremregid", "=", appRemRegId).toArray())).map(bill -> bill.getString("id")).collect(Collectors.toSet());
                // Only attachments whose bill belongs to the registration are added, after the
                // registration's own attachments.
                formAtts.stream().filter(att -> ownBills.contains(att.getString("interid"))).forEach(atts::add);
            });
        }
        // Each result is a new HashMap copy of the row's values.
        return atts.stream().<Map<String, Object>>map(att -> new HashMap<>(att.getValues())).collect(Collectors.toList());
    }
}
