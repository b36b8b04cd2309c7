/*
 * Works out which job grades or job levels may be picked for the post chosen under a given post
 * pattern. The pattern picks the post entity, and the post's low and high references pick both
 * ends of the range. Every id in the low end's scheme whose sequence lies between the two ends is
 * returned.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职等、职级选择的领域服务。任岗模式（“0”标准岗位 hbpm_stposition，“1”岗位 hbpm_positionhr，“2”职位 hbjm_jobhr）
 * 所选的岗位上配有最低、最高职等（lowjobgrade、highjobgrade）与职级（lowjoblevel、highjoblevel）；
 * 职等（hbjm_jobgradehr）在其职等方案（jobgradescm）内按序号（jobgradeseq）排列，职级（hbjm_joblevelhr）同样
 * （joblevelscm、joblevelseq）。
 */
public class JobSelectDomainService {

    /**
     * Post pattern to the entity of the selected post. It must stay in step with POST_FIELDS,
     * which uses the same keys.
     */
    private static final ImmutableMap<String, String> POST_ENTITIES = ImmutableMap.of(
            "0", "hbpm_stposition", "1", "hbpm_positionhr", "2", "hbjm_jobhr");

    /** 任岗模式所选岗位的字段：标准岗位、岗位、职位 */
    public static final ImmutableMap<String, String> POST_FIELDS = ImmutableMap.of(
            "0", "stposition", "1", "position", "2", "job");

    /** 岗位可选的职等：其最低与最高职等之间（含）的职等id；岗位未选或未配范围时没有 */
    public static List<Long> getJobGradeF7Range(String postPattern, DynamicObject position) {
        return range(postPattern, position, "jobgrade");
    }

    /** 岗位可选的职级：其最低与最高职级之间（含）的职级id；岗位未选或未配范围时没有 */
    public static List<Long> getJobLevelF7Range(String postPattern, DynamicObject position) {
        return range(postPattern, position, "joblevel");
    }

    /**
     * The kind value must be jobgrade or joblevel, because the entity and field names are all
     * built from it.
     */
    private static List<Long> range(String postPattern, DynamicObject position, String kind) {
        // An unknown pattern or a missing position gives an empty range.
        String postEntity = POST_ENTITIES.get(postPattern);
        if (postEntity == null || position == null) {
            return Collections.emptyList();
        }
        // The position must belong to the entity of the given pattern, otherwise its id is looked
        // up in the wrong entity.
        DynamicObject post = new HRBaseServiceHelper(postEntity).loadSingle(position.getLong("id"));
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_" + kind + "hr");
        DynamicObject low = post == null ? null : helper.loadSingle(post.getLong("low" + kind + ".id"));
        DynamicObject high = post == null ? null : helper.loadSingle(post.getLong("high" + kind + ".id"));
        // If the post or either end cannot be loaded, there is no range.
        if (low == null || high == null) {
            return Collections.emptyList();
        }
        String seq = kind + "seq";
        // The range is limited to the low end's scheme and includes both ends. For example, low
        // seq 3 and high seq 5 give the ids at 3, 4 and 5, and a high seq below the low seq gives
        // an empty list.
        QFilter filter = new QFilter(kind + "scm.id", "=", low.getLong(kind + "scm.id"))
                .and(seq, ">=", low.getLong(seq)).and(seq, "<=", high.getLong(seq));
        return Arrays.stream(helper.query("id", filter.toArray())).map(row -> row.getLong("id"))
                .collect(Collectors.toList());
    }
}
