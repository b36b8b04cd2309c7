/*
 * Derives two kinds of data on a discussion-and-decision bill from its proposed-appointment rows:
 * one authorization row per distinct organization, and a display title on each row. Both methods
 * change only the bill held in memory, and the caller saves it.
 */
package kd.sihc.soecadm.business.domain.discussiondecision.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sihc.soecadm.business.domain.appremreg.service.JobSelectDomainService;

import org.apache.commons.lang3.StringUtils;

/**
 * 讨论决定（soecadm_discdeci）领域服务。单据的拟任职信息 naentryentity 每行一个拟任岗位：公司 nacompany、
 * 组织 naorg，及按单据的任岗模式 apostpattern 所填的岗位（“0”标准岗位 nastposition，“1”岗位 naposition，“2”职位 najob）。
 */
public class DiscDeciDomainService {

    /**
     * 生成授权分录 authentry：拟任职信息涉及的每个组织（naorg）一行 authorg，每次按拟任职信息重新生成。
     */
    public void generateAuthEntry(DynamicObject discDeci) {
        // The map is keyed by org id and keeps insertion order, so a repeated organization
        // collapses to its first occurrence. For example, rows with orgs A, B, A give
        // authorization rows A, B; rows with no org add nothing.
        Map<Long, DynamicObject> orgs = new LinkedHashMap<>();
        discDeci.getDynamicObjectCollection("naentryentity").stream().map(row -> row.getDynamicObject("naorg"))
                .filter(Objects::nonNull).forEach(org -> orgs.putIfAbsent(org.getLong("id"), org));
        DynamicObjectCollection authEntry = discDeci.getDynamicObjectCollection("authentry");
        // The entry is cleared first, so calling the method again replaces the rows instead of
        // adding to them.
        authEntry.clear();
        orgs.values().forEach(org -> authEntry.addNew().set("authorg", org));
    }

    /**
     * 拟任职信息每行的职务名称 napositionname：与任免信息的职务名称一样，为组织名称加按单据任岗模式所填岗位的名称；
     * 模式不明或岗位未填时为空。
     */
    public void handlePositionName(DynamicObject discDeci) {
        // The pattern code is mapped to a post field suffix through the shared table. An unknown
        // or empty pattern yields null, and then every row gets an empty name.
        String postField = JobSelectDomainService.POST_FIELDS.get(discDeci.getString("apostpattern"));
        String fieldKey = postField == null ? null : "na" + postField;
        discDeci.getDynamicObjectCollection("naentryentity").forEach(row -> {
            DynamicObject position = fieldKey == null ? null : row.getDynamicObject(fieldKey);
            // The title is the org name (empty if missing) followed directly by the post's name,
            // with no separator.
            row.set("napositionname", position == null ? "" : StringUtils.defaultString(row.getString("naorg.name")) + position.getString("name"));
        });
    }
}
