/*
 * Rejects a discussion-decision bill when two of its entry rows share the same meeting time at
 * minute precision. Rows without a meeting time are skipped, the rest are grouped by their
 * truncated time, and any group with more than one row produces an error.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 校验：会议时间不能相同
 **/

public class DiscDeciMeetTimeValidator extends HRDataBaseValidator {


    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Grouping by the minute-truncated time makes 10:30:15 and 10:30:50 collide, while
            // 10:30 and 10:31 stay apart.
            Map<Date, List<DynamicObject>> meetTimeMap = dataEntity.getDynamicObjectCollection("entryentity").stream().filter(dy -> Objects.nonNull(dy.get("meettime"))).collect(Collectors.groupingBy(dy -> getDateInMinute(dy.getDate("meettime"))));
            for (List<DynamicObject> dynamicObjectList : meetTimeMap.values()) {
                // One message is added per colliding group, so three different duplicated times
                // give three messages.
                if (dynamicObjectList.size() > 1) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("不可与其他会议时间相同", "", "sihc-soecadm-opplugin"));
                }
            }
        }
    }

    private Date getDateInMinute(Date date) {
        // Formatting to minutes and parsing back drops seconds and milliseconds in the default
        // time zone. If parsing failed, the date passed in would be returned unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = dateFormat.parse(dateFormat.format(date));
        } catch (ParseException ignored) {
        }
        return date;
    }

}
