package kd.sihc.soecadm.business.application.service.validate;

import java.util.List;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;

/**
 * 任免日期校验应用服务。
 */
public interface IDateValidateApplicationService {

    /**
     * 校验每条任职或免职录入的日期；每条输入一个结果，结果内容（result）是该输入的来源行 entityId，
     * 未通过的带原因（message）。
     */
    List<ResponseDTO<?>> dateValidate(List<DateValidateDTO> dateValidateDTOList);
}
