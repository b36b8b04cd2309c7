/*
 * Validates the actual effective dates on a completed-dispatch bill. For each bill, dateValidate
 * turns each dispbatchapprem row whose person type is "0" and that carries an actual effective
 * date into a DateValidateDTO, filling post details from the matching wait-dispatch record. It
 * sends the whole list in one call to DateValidateApplicationServiceImpl. Failed responses are
 * keyed by their result id and matched back to rows by waitdisp id, giving one error per failure
 * that names the person. An exception while checking one bill is logged and becomes a generic
 * failure message for that bill only.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.impl.DateValidateApplicationServiceImpl;
import kd.sihc.soecadm.business.domain.activity.ActivityBillDomainService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

import org.apache.commons.collections4.CollectionUtils;

public class CompleteDispDateValidator extends HRCoreBaseBillValidator {

    private static final ActivityBillDomainService activityBillDomainService = ServiceFactory.getService(ActivityBillDomainService.class);

    /**
     * Shared query service used to load wait-dispatch records by id.
     */
    private static final WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);


    private static final Log logger = LogFactory.getLog(CompleteDispDateValidator.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            // A failure in one entity's date check is logged and fails that entity; the remaining
            // entities are still checked.
            try {
                this.dateValidate(extendedDataEntity);
            } catch (Exception e) {
                logger.error("date validate error ", e);
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("日期校验失败，请联系管理员。",
                        "CompleteDispDateValidator_0", "sihc-soecadm-opplugin"));
            }
        }
    }

    private void dateValidate(ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        List<DateValidateDTO> dateValidateDTOList = Lists.newArrayListWithCapacity(10);
        DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
        // This list follows row order and later drives the order in which errors are reported.
        List<Long> waitDispIds = collection.stream().map(wait -> wait.getLong("waitdisp")).collect(Collectors.toList());
        List<Long> appremperIds = collection.stream().map(wait -> wait.getLong("appremper.id")).collect(Collectors.toList());
        // Wait-dispatch records for all rows are loaded in one query and then searched in memory
        // for each row.
        List<DynamicObject> waitDispColl = Arrays.asList(waitDispQueryService.queryByIds(waitDispIds));
        for (DynamicObject obj : collection) {
            DynamicObject appremer = obj.getDynamicObject("appremper");
            // Rows whose person type is not "0", or that have no actual effective date, produce no
            // DTO and are not date-checked.
            if ("0".equals(appremer.getString("type")) && Objects.nonNull(obj.getDate("actuallyeffectdate"))) {
                DateValidateDTO dateValidateDTO = new DateValidateDTO();
                dateValidateDTO.setInputDate(obj.getDate("actuallyeffectdate"));
                dateValidateDTO.setAppRemPerId(appremer.getLong("id"));
                // isremjob "0" marks an appointment, and any other value, including null, is
                // treated as a removal.
                dateValidateDTO.setAppRemType("0".equals(obj.getString("isremjob")) ? AppRemTypeEnum.APPOINT : AppRemTypeEnum.REMOVE);
                dateValidateDTO.setEmployeeId(appremer.getLong("employee.id"));
                long waitDispId = obj.getLong("waitdisp");
                long appremperId =  obj.getLong("appremper.id");
                Optional<DynamicObject> first = waitDispColl.stream().filter(waitDisp -> waitDisp.getLong("id") == waitDispId).findFirst();
                // When no wait-dispatch record matches, the company, organization and post fields
                // stay unset on the DTO.
                if (first.isPresent()) {
                    DynamicObject waitObj = first.get();
                    dateValidateDTO.setCompanyId(waitObj.getLong("company.id"));
                    dateValidateDTO.setAdminOrgId(waitObj.getLong("adminorg.id"));
                    dateValidateDTO.setPostPattern(waitObj.getString("postpattern"));
                    // Each post reference is optional, and an absent reference gives a null id
                    // instead of a lookup on a missing object.
                    dateValidateDTO.setStdPositionId(Objects.isNull(
                            waitObj.getDynamicObject("stposition")) ? null : waitObj.getDynamicObject("stposition").getLong("id"));
                    dateValidateDTO.setJobId(Objects.isNull(
                            waitObj.getDynamicObject("job")) ? null : waitObj.getDynamicObject("job").getLong("id"));
                    dateValidateDTO.setPositionId(Objects.isNull(
                            waitObj.getDynamicObject("position")) ? null : waitObj.getDynamicObject("position").getLong("id"));
                }
                dateValidateDTO.setAppRemId(obj.getLong("appremid"));
                dateValidateDTO.setAppRemRegId(obj.getLong("appremregid"));
                // The flag is inverted: isacrpersonnel "1" sets samePerAuth to false, and any
                // other value sets it to true.
                dateValidateDTO.setSamePerAuth("1".equals(obj.getString("isacrpersonnel")) ? Boolean.FALSE : Boolean.TRUE);
                // Only ismainpost "0" marks a non-main post, so null or any other value counts as
                // the main post.
                dateValidateDTO.setMainApp("0".equals(obj.getString("ismainpost")) ? Boolean.FALSE : Boolean.TRUE);
                // Full-time is true only for the post type number "1010_S".
                dateValidateDTO.setFullTimeApp("1010_S".equals(obj.getString("postype.number")));
                dateValidateDTO.setValidate(Boolean.TRUE);
                dateValidateDTO.setFormId("soecadm_completedisp");
                // Failures are looked up below by wait-dispatch id, so this entity id is what ties
                // a failed response back to its row.
                dateValidateDTO.setEntityId(obj.getLong("waitdisp"));
                dateValidateDTO.setTgtInp(Boolean.FALSE);
                dateValidateDTO.setAddRecord(obj.getBoolean("isaddrecord"));
                dateValidateDTOList.add(dateValidateDTO);
            }
        }
        if (CollectionUtils.isNotEmpty(dateValidateDTOList)) {
            logger.info("CompleteDispDateValidator.validate.dateValidateDTOList -> {}", JSONArray.toJSONString(dateValidateDTOList));
            IDateValidateApplicationService iDateValidateApplicationService = new DateValidateApplicationServiceImpl();
            List<ResponseDTO<?>> responseDTOS = iDateValidateApplicationService.dateValidate(dateValidateDTOList);
            // An empty or null response list means there is nothing to report for this bill.
            if (CollectionUtils.isEmpty(responseDTOS)) {
                return;
            }
            Map<Long, String> failMap = Maps.newHashMapWithExpectedSize(16);
            // Only non-null unsuccessful responses are collected. A later failure with the same
            // result id overwrites the earlier message.
            responseDTOS.stream().filter(dto -> Objects.nonNull(dto) && !dto.getSuccess()).forEach(dto -> {
                failMap.put((Long) dto.getResult(), dto.getMessage());
            });
            // Iterating waitDispIds reports errors in row order. A waitdisp id that appears on two
            // rows is reported twice, both times for the first matching row.
            for (Long waitDispId : waitDispIds) {
                if (failMap.containsKey(waitDispId)) {
                    DynamicObject dy = collection.stream().filter(coll -> coll.getLong("waitdisp") == waitDispId).findFirst().orElseGet(null);
                    if(dy != null && dy.containsProperty("appremper")) {
                        String type = dy.getDynamicObject("appremper").getString("type");
                        String name = dy.getString("appremper.name");
                        String number = dy.getString("appremper.person.number");
                        //若姓名一样，但工号不一样
                        Optional<DynamicObject> any = collection.stream().filter(coll -> !Objects.equals(coll.getString("appremper.person.number"), number) && name.equals(coll.getString("appremper.name"))).findAny();
                        String valiNumber = ":";
                        // The number is added only for type "0" persons. For example, rows with
                        // the same name and numbers 001 and 002 make the message read name(001)
                        // followed by the failure text; otherwise it reads name: followed by the
                        // failure text.
                        if ("0".equals(type) && any.isPresent()) {
                            // 校验姓名相同
                            valiNumber = "(" + dy.getString("appremper.person.number") + ")";
                        }
                        addErrorMessage(extendedDataEntity, name + valiNumber + failMap.get(waitDispId));
                    }
                }
            }
        }
    }
}
