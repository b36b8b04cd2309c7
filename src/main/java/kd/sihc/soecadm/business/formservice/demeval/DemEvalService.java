/*
 * Validates the external evaluator rows on a democratic evaluation form and returns readable
 * problem text instead of throwing.
 */
package kd.sihc.soecadm.business.formservice.demeval;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 民主测评的表单服务。
 */
public class DemEvalService {

    /**
     * 检查外部评价者（extname 姓名，exttelephone 手机号）：每人须有姓名与手机号，手机号不能重复。
     * 各问题的提示以换行分隔；没有问题时为空串。
     */
    public String checkOutPersons(DynamicObjectCollection outPersons) {
        List<String> problems = new ArrayList<>();
        Set<String> phones = new HashSet<>();
        // Row numbers in the messages start at 1, so the first row is reported as row 1.
        for (int i = 0; i < outPersons.size(); i++) {
            DynamicObject person = outPersons.get(i);
            String phone = person.getString("exttelephone");
            // A row missing either value is reported, and its phone is not recorded, so it cannot
            // cause a duplicate message later.
            if (HRStringUtils.isEmpty(person.getString("extname")) || HRStringUtils.isEmpty(phone)) {
                problems.add(String.format(ResManager.loadKDString("第%d行外部评价者的姓名和手机号不能为空。",
                        "DemEvalService_0", "sihc-soecadm-business"), i + 1));
            } else if (!phones.add(phone)) {
                // Set.add returns false for a phone already seen, so each later repeat adds a
                // message: the same phone on rows 1, 2 and 3 gives two messages.
                problems.add(String.format(ResManager.loadKDString("外部评价者的手机号%s重复。",
                        "DemEvalService_1", "sihc-soecadm-business"), phone));
            }
        }
        // The messages keep row order, one per line.
        return String.join("\n", problems);
    }
}
