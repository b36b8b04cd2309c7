/*
 * Decides for each candidate row on a pre-stage bill whether it follows an organization process,
 * and after saving stores the process data for those candidates. Candidate rows are found through
 * a table of card layouts per entity; each layout names a bill entry, its nested candidate entry
 * and a field prefix. The before-save method writes the flags that the after-save method reads, so
 * the first must run before saving and the second after, since it uses the bill id.
 */
package kd.sihc.soecadm.business.formservice.apprempre;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.sihc.soecadm.business.service.config.AppConfigService;
import kd.sdk.sihc.soecadm.business.service.orgProcess.OrgProcessDomainService;
import kd.sdk.sihc.soecadm.dto.OrgProcessDTO;
import kd.sihc.soecadm.business.domain.process.OrgProcessHandleDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * 前置环节单据的表单服务：推荐人选是否走组织流程，及其组织流程数据。组织流程规则为“2”时，人选（任免人员的
 * 员工 employee）所在组织有组织流程的走组织流程，其他规则都不走（同任免登记）。
 */
public class MotionPreService {

    /**
     * The configured rule value under which organization processes apply.
     */
    private static final String ORG_PROCESS_RULE = "2";

    /** 各单据（实体编码）的人选卡片 */
    private static final Map<String, String[][]> PERSON_CARDS = Map.of(DemRecPreConstants.DEMRECPRE, DemRecPreConstants.PERSON_CARDS);

    /**
     * A shared process lookup, used both to decide the flags and to build the data that is saved.
     */
    private static final OrgProcessHandleDomainService ORG_PROCESS_HANDLE_SERVICE = ServiceFactory.getService(OrgProcessHandleDomainService.class);

    /** 保存或提交前：单据各人选行的是否走组织流程（前缀 + isprocess）按其员工所在组织有无组织流程置值 */
    public void setProcessStatusBeforeSaveOrSubmit(DynamicObject bill, String formId) {
        // The rule is read once per call; under any other rule every row is set to false.
        boolean byOrg = ORG_PROCESS_RULE.equals(ServiceFactory.getService(AppConfigService.class).getOrgProcessRule());
        personRows(bill, formId).forEach(row -> {
            // Each row carries its prefix on the right of the pair; prefix x, for example, reads x
            // + appremperson.employee.id.
            long employeeId = row.getLeft().getLong(row.getRight() + "appremperson.employee.id");
            // An id of 0 means no employee was filled in. The lookup runs once for each row, so an
            // employee who appears on several rows is looked up again each time.
            row.getLeft().set(row.getRight() + "isprocess", byOrg && employeeId != 0L
                    && ORG_PROCESS_HANDLE_SERVICE.getOrgProcessWithEmployees(Collections.singletonList(employeeId)).containsKey(employeeId));
        });
    }

    /** 保存或提交后：走组织流程的人选，其员工所在组织的组织流程数据挂到该单据（formId、单据id）与员工上保存 */
    @SuppressWarnings("unchecked")
    public void queryAndSaveProcessAfterSaveOrSubmit(DynamicObject bill, String formId) {
        // distinct leaves one save per employee even when that employee appears on several flagged
        // rows.
        List<Long> employeeIds = personRows(bill, formId).filter(row -> row.getLeft().getBoolean(row.getRight() + "isprocess"))
                .map(row -> row.getLeft().getLong(row.getRight() + "appremperson.employee.id")).distinct().collect(Collectors.toList());
        // When no row is flagged, there is no lookup and no save.
        if (employeeIds.isEmpty()) {
            return;
        }
        OrgProcessDomainService orgProcessDomainService = ServiceFactory.getService(OrgProcessDomainService.class);
        ORG_PROCESS_HANDLE_SERVICE.getOrgProcessWithEmployees(employeeIds).forEach((employeeId, orgProcesses) -> {
            // The cast matches the List values that getOrgProcessWithEmployees stores.
            List<OrgProcessDTO> dtos = ORG_PROCESS_HANDLE_SERVICE.getOrgProcessDTOs((List<DynamicObject>) orgProcesses);
            ORG_PROCESS_HANDLE_SERVICE.setOrgProcessDTOs(dtos, formId, bill.getLong("id"), employeeId);
            // Each employee's data is saved in a separate call.
            orgProcessDomainService.saveOrgProcessDatas(dtos);
        });
    }

    /** 单据各人选卡片的人选行，各带其字段前缀 */
    private static Stream<Pair<DynamicObject, String>> personRows(DynamicObject bill, String formId) {
        // An unknown form id gives no cards and therefore no rows. In each card array, index 0 is
        // the bill entry key, 1 the nested entry key and 2 the prefix; rows from all cards are
        // flattened into one stream.
        return Arrays.stream(PERSON_CARDS.getOrDefault(formId, new String[0][])).flatMap(card ->
                bill.getDynamicObjectCollection(card[0]).stream().flatMap(cardRow ->
                        cardRow.getDynamicObjectCollection(card[1]).stream().map(row -> Pair.of(row, card[2]))));
    }
}
