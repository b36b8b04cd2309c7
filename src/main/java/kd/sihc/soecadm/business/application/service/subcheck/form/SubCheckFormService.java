/*
 * Lists the check areas where a registration still has a bill with an empty check conclusion,
 * using the localized area names, so that a form can block or warn before moving on.
 */
package kd.sihc.soecadm.business.application.service.subcheck.form;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

/**
 * 凡提必核的表单检查：任免登记在各核查区块的单据须填写核查结论（conobs，“A”不影响任免，“B”影响任免）。
 */
public class SubCheckFormService {

    /**
     * Localized names for the four areas. An area not in this map would give null in the joined
     * text.
     */
    private static final Map<SubCheckAreaEnum, String> AREA_NAMES = ImmutableMap.of(
            SubCheckAreaEnum.ARCVER, ResManager.loadKDString("档案审核", "SubCheckFormService_0", "sihc-soecadm-business"),
            SubCheckAreaEnum.COMVER, ResManager.loadKDString("个人有关事项报告核查", "SubCheckFormService_1", "sihc-soecadm-business"),
            SubCheckAreaEnum.REPVER, ResManager.loadKDString("信访举报核查", "SubCheckFormService_2", "sihc-soecadm-business"),
            SubCheckAreaEnum.SOLVER, ResManager.loadKDString("纪检监察意见", "SubCheckFormService_3", "sihc-soecadm-business"));

    /**
     * 任免登记有未填核查结论的区块单据的区块名称，以“、”分隔；都已填写（或没有区块单据）时为空串。
     */
    public static String checkForm(Long appRemRegId) {
        // One filter is built and reused for every area query, so every area is checked for the
        // same registration.
        QFilter filter = new QFilter("appremregid", "=", appRemRegId);
        // Areas are visited in enum order, and each one costs one query. An area counts as soon as
        // any of its bills has an empty conobs. For example, if only ARCVER and SOLVER have
        // unfilled bills, their two names are joined in that order by "、".
        return Arrays.stream(SubCheckAreaEnum.values())
                .filter(area -> Arrays.stream(new HRBaseServiceHelper(area.getEntityNum()).query("conobs", filter.toArray()))
                        .anyMatch(bill -> HRStringUtils.isEmpty(bill.getString("conobs"))))
                .map(AREA_NAMES::get).collect(Collectors.joining("、"));
    }
}
