/*
 * Checks the effective dates of appointment and removal collaboration records before an operation
 * runs. Each record is first re-read by id and rejected unless its stored status is "0". The dates
 * to check come either from the record's effectdate (form operation) or from a "date_map" option
 * of id to epoch milliseconds (list operation). The matching collaborations are loaded and each
 * eligible one becomes a DateValidateDTO in a single list shared by all records. After the loop
 * that list goes to the date validation service once, and failed responses, keyed by the Long in
 * their result, are turned back into error messages on the matching data entities.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.datevalidate.AppremCollDateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.impl.DateValidateApplicationServiceImpl;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.EnumUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 任免协作-日期校验
 *
 */
public class AppRemCollDateValidator extends HRDataBaseValidator {
    private final static Log log = LogFactory.getLog(AppRemCollDateValidator.class);

    /**
     * Obtained once per validator instance and reused for every data entity in validate.
     */
    private final AppremCollDateApplicationService appremCollDateApplicationService = ServiceFactory.getService(AppremCollDateApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // Collects DTOs from every data entity; it is only sent for checking after the loop, so a
        // record's date errors appear only after all records are gathered.
        List<DateValidateDTO> dateValidateDTOList = Lists.newArrayListWithCapacity(10);
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // The status is read from the stored record, not from the entity being operated on, so
            // unsaved edits to status do not affect this check.
            DynamicObject appRemColl = CommonRepository.selectById(dataEntity.getLong("id"),
                    "soecadm_appremcoll");
            if (!"0".equals(appRemColl.getString("status"))) {
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("仅任免协作状态为待处理的单据允许%s。", "AppRemCollSaveValidator_0",
                                "sihc-soecadm-opplugin", new Object[0]), this.getOperationName()));
                // A record that is not pending is skipped; later records and the shared date check
                // below still run.
                continue;
            }

            // Starts as an empty mutable ArrayList; the form branch swaps in an immutable
            // single-element list, while the list branch appends to this one.
            List<Long> appRemCollIds = Lists.newArrayListWithCapacity(0);
            Map<Long, Date> inputDateMap = Maps.newHashMapWithExpectedSize(16);
            log.info("AppRemCollDateValidator.validate.formName -> {}",
                    appRemColl.getDynamicObjectType().getName());
            OperateOption option = this.getOption();
            Map<String ,String> variableMap = option.getVariables();
            // The presence of the "date_map" option variable decides where ids and dates come
            // from, rather than the entity itself.
            if(!variableMap.containsKey("date_map")){
                // 如果不含特殊的参数， 说明是单据操作的
                appRemCollIds = Collections.singletonList(dataEntity.getLong("id"));
                Date date = dataEntity.getDate("effectdate");
                Long id = dataEntity.getLong("id");
                inputDateMap.put(id, date);
            }else {
                // 含有日期参数， 说明是列表进方法
                String dateMapStr = option.getVariableValue("date_map");
                // Keys are collaboration ids and values are epoch milliseconds; for example
                // {"101":5000} gives id 101 mapped to new Date(5000).
                Map<Long, Long> dateMap = JSONObject.parseObject(dateMapStr, new TypeReference<Map<Long, Long>>() {});
                // appRemCollIds is replaced in the branch above, so it is still the mutable list created
                // before the branch here and add works.
                List<Long> finalAppRemCollIds = appRemCollIds;
                dateMap.forEach((k, v) -> {
                    finalAppRemCollIds.add(k);
                    inputDateMap.put(k, new Date(v));
                });
            }
            // 获取所有的任免协作信息
            DynamicObject[] allApprenCollInfos = appremCollDateApplicationService.getAllApprenCollInfos(appRemCollIds);
            log.info("AppRemCollDateValidator.validate.allApprenCollInfos size is -> {}",
                    allApprenCollInfos.length);
            for (DynamicObject obj : allApprenCollInfos) {
                log.info("AppRemCollDateValidator.validate.allApprenCollInfo id is -> {}",
                        obj.getLong("id"));
                generateDateValidateDto(dateValidateDTOList, obj, inputDateMap);
            }
        }
        // With no DTOs at all the date service is never called and no date errors are added.
        if (CollectionUtils.isNotEmpty(dateValidateDTOList)) {
            log.info("AppRemCollDateValidator.validate.dateValidateDTOList -> {}",
                    JSONArray.toJSONString(dateValidateDTOList));
            IDateValidateApplicationService iDateValidateApplicationService = new DateValidateApplicationServiceImpl();
            List<ResponseDTO<?>> responseDTOList = iDateValidateApplicationService.dateValidate(dateValidateDTOList);
            // An empty or null response list means no failures, so validation ends without further
            // messages.
            if(CollectionUtils.isEmpty(responseDTOList)){
                return;
            }
            Map<Long, String> failMap = new HashMap<>();
            // Null responses and successful ones are dropped; only entries whose getSuccess is
            // false become error messages.
            List<ResponseDTO<?>> failDTOList = responseDTOList.stream()
                    .filter(dto -> Objects.nonNull(dto) && !dto.getSuccess()).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(failDTOList)){
                return;
            }
            failDTOList.forEach(dto -> {
                // Each failure's result is cast to Long and used as the failed id; if two failures
                // carry the same id, the later message replaces the earlier one.
                failMap.put((Long) dto.getResult(),dto.getMessage());
            });
            for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
               // A collaboration form is matched by its own id; any other form is matched through
               // the ids of its entryentity rows.
               if("soecadm_appremcoll".equals(dataEntity.getDynamicObjectType().getName())){
                   // 单张任免协作单据
                   Long id = dataEntity.getLong("id");
                   if(failMap.containsKey(id)){
                       this.addErrorMessage(extendedDataEntity, failMap.get(id));
                   }
               }else {
                   DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("entryentity");
                   List<Long> entryIds = collection.stream().map(obj-> obj.getLong("id")).collect(Collectors.toList());
                   // For example, entry ids [5, 6] and failure keys {6, 9} give [6], so one
                   // message is added to this entity, for row 6.
                   List<Long> failedEntryIds = failMap.keySet().stream().filter(entryIds::contains).collect(Collectors.toList());
                   if(!failedEntryIds.isEmpty()){
                       for (Long failedEntryId : failedEntryIds) {
                           this.addErrorMessage(extendedDataEntity, failMap.get(failedEntryId));
                       }
                   }
               }
            }

        }
    }

    /***
     * 生成日期校验DTO
     * @param dateValidateDTOList 日期校验列表
     * @param obj                 任免协作信息
     * @param inputDateMap        <任免协作信息Id：日期>
     */
    private void generateDateValidateDto(List<DateValidateDTO> dateValidateDTOList, DynamicObject obj, Map<Long, Date> inputDateMap) {
        // Only collaborations whose related person has type "0" and that have an input date in the
        // inputDateMap produce a DTO. All other collaborations are skipped without error.
        log.info("AppRemCollDateValidator.generateDateValidateDto.dateValidateDTOList -> {}",
                JSONArray.toJSONString(dateValidateDTOList));
        // The appremper reference is read without a null check, and its type must be "0" for a DTO
        // to be built.
        DynamicObject appRemPer = obj.getDynamicObject("appremper");
        long id = obj.getLong("id");
        if ("0".equals(appRemPer.getString("type")) && !Objects.isNull(inputDateMap.get(id))) {
            DateValidateDTO dateValidateDTO = new DateValidateDTO();
            dateValidateDTO.setInputDate(inputDateMap.get(id));
            dateValidateDTO.setAppRemPerId(appRemPer.getLong("id"));
            dateValidateDTO.setAppRemType(EnumUtils.getEnumByCode(obj.getString("type"), AppRemTypeEnum.class));
            dateValidateDTO.setEmployeeId(appRemPer.getLong("employee.id"));
            dateValidateDTO.setCompanyId(obj.getLong("company.id"));
            dateValidateDTO.setAdminOrgId(obj.getLong("department.id"));
            dateValidateDTO.setPostPattern(obj.getString("postpattern"));
            // Standard position, job and position are optional references; a missing one gives a
            // null id instead of a failure.
            dateValidateDTO.setStdPositionId(Objects.isNull(obj.getDynamicObject("stposition")) ? null : obj.getDynamicObject("stposition").getLong("id"));
            dateValidateDTO.setJobId(Objects.isNull(obj.getDynamicObject("job")) ? null : obj.getDynamicObject("job").getLong("id"));
            dateValidateDTO.setPositionId(Objects.isNull(obj.getDynamicObject("position")) ? null : obj.getDynamicObject("position").getLong("id"));
            dateValidateDTO.setAppRemId(obj.getLong("appremid"));
            dateValidateDTO.setAppRemRegId(obj.getLong("appremregid"));
            // Only the exact value "1" sets samePerAuth to false; any other value, null included,
            // sets it true.
            dateValidateDTO.setSamePerAuth("1".equals(obj.getString("isacrpersonnel")) ? Boolean.FALSE : Boolean.TRUE);
            // Main appointment is false only for "0"; null or any other value counts as a main
            // post.
            dateValidateDTO.setMainApp("0".equals(obj.getString("ismainpost")) ? Boolean.FALSE : Boolean.TRUE);
            // Full-time is true only when the post type number is exactly "1010_S".
            dateValidateDTO.setFullTimeApp("1010_S".equals(obj.getString("postype.number")));
            dateValidateDTO.setValidate(Boolean.TRUE);
            dateValidateDTO.setTgtInp(Boolean.FALSE);
            dateValidateDTO.setFormId("soecadm_appremcoll");
            // The entity id is the collaboration id, the same key used in inputDateMap.
            dateValidateDTO.setEntityId(id);
            dateValidateDTOList.add(dateValidateDTO);
        }
    }
}
