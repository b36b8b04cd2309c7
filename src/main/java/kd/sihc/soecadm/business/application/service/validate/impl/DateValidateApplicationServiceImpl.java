/*
 * Checks the effective dates of appointment and removal entries so that a main-post appointment is
 * never earlier than the same person's main-post removal. The removal dates come from the same
 * batch of inputs and from removals that were already dispatched, looked up through the
 * wait-dispatch query service. Every input gets exactly one response in input order, and inputs
 * that are not checked pass.
 */
package kd.sihc.soecadm.business.application.service.validate.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * 任免日期校验：同一任免人员任主职的日期不能早于其免主职的日期，免主职的日期取同一批输入中的免主职日期，
 * 以及已发文（待发文人员发文状态“1”）的免主职实际生效日期。不需校验（validate 非真）或无日期的输入通过。
 */
public class DateValidateApplicationServiceImpl implements IDateValidateApplicationService {

    /**
     * The activity status that marks a wait-dispatch record as already dispatched.
     */
    private static final String DISPATCHED = "1";

    private static final WaitDispQueryService WAIT_DISP_QUERY_SERVICE = ServiceFactory.getService(WaitDispQueryService.class);

    @Override
    public List<ResponseDTO<?>> dateValidate(List<DateValidateDTO> dateValidateDTOList) {
        // Only inputs flagged for validation that have both a date and a person take part, and all
        // others pass unchecked.
        List<DateValidateDTO> checked = dateValidateDTOList.stream()
                .filter(dto -> Boolean.TRUE.equals(dto.getValidate()) && dto.getInputDate() != null && dto.getAppRemPerId() != null)
                .collect(Collectors.toList());
        // 同一批输入中各人员最晚的免主职日期
        Map<Long, Date> inputRemovalDates = checked.stream().filter(dto -> isMain(dto, AppRemTypeEnum.REMOVE))
                .collect(Collectors.toMap(DateValidateDTO::getAppRemPerId, DateValidateDTO::getInputDate, BinaryOperator.maxBy(Date::compareTo)));
        // 各人员已发文的免主职最晚实际生效日期
        List<Long> appointPerIds = checked.stream().filter(dto -> isMain(dto, AppRemTypeEnum.APPOINT))
                .map(DateValidateDTO::getAppRemPerId).distinct().collect(Collectors.toList());
        // Skips the query when no checked appointment exists. Otherwise the records are kept only
        // when dispatched, main post and with an actual date, and the latest date per person is
        // used.
        Map<Long, Date> dispatchedRemovalDates = appointPerIds.isEmpty() ? Map.of()
                : Arrays.stream(WAIT_DISP_QUERY_SERVICE.queryByAppRemIds(appointPerIds))
                .filter(removal -> DISPATCHED.equals(removal.getString("activitystatus")) && "1".equals(removal.getString("ismainpost"))
                        && removal.getDate("actuallyeffectdate") != null)
                .collect(Collectors.toMap(removal -> removal.getLong("appremper.id"), removal -> removal.getDate("actuallyeffectdate"),
                        BinaryOperator.maxBy(Date::compareTo)));
        // The original list is mapped, not the checked subset, so the responses line up one to one
        // with the inputs, including unchecked ones.
        return dateValidateDTOList.stream().map(dto -> {
            String message = null;
            if (checked.contains(dto) && isMain(dto, AppRemTypeEnum.APPOINT)) {
                // The in-batch removal is tested first, so when both rules fail only the first
                // message is reported. For example, an appointment on day 5 against a removal on
                // day 10 in the same batch fails here.
                if (before(dto.getInputDate(), inputRemovalDates.get(dto.getAppRemPerId()))) {
                    message = ResManager.loadKDString("任主职的生效日期不能早于免主职的生效日期。",
                            "DateValidateApplicationServiceImpl_0", "sihc-soecadm-business");
                } else if (before(dto.getInputDate(), dispatchedRemovalDates.get(dto.getAppRemPerId()))) {
                    message = ResManager.loadKDString("任主职的生效日期不能早于已发文的免主职实际生效日期。",
                            "DateValidateApplicationServiceImpl_1", "sihc-soecadm-business");
                }
            }
            // Success is exactly the absence of a message, and the input's entityId is returned so
            // the caller can match the row.
            return new ResponseDTO<>(message == null, message, dto.getEntityId());
        }).collect(Collectors.toList());
    }

    private static boolean isMain(DateValidateDTO dto, AppRemTypeEnum type) {
        // A null mainApp counts as a main post, and only an explicit FALSE excludes the input.
        return type == dto.getAppRemType() && !Boolean.FALSE.equals(dto.getMainApp());
    }

    private static boolean before(Date date, Date other) {
        // A missing comparison date never fails, and a date equal to the removal date passes
        // because before is strict.
        return Objects.nonNull(other) && date.before(other);
    }
}
