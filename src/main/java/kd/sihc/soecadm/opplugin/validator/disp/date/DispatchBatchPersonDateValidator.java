/*
 * Runs the dispatch date checks for each bill in an operation and turns the failures into error
 * messages. validate() builds one DataPrepare for all bills. For each bill it then picks the
 * entries, narrows the preloaded wait-dispatch records to that bill, groups them into appointments
 * and removals, and hands them to a new DispatchBatchPersonDateValidatorSupport. That support runs
 * its checks in a fixed order, and each bill that has failures maps to its failed records with
 * their error types. Once every bill is done, the record ids are turned into names, and addMessage
 * formats one message per failed record. It picks the text from the error type and the date label
 * from the operation key.
 */
package kd.sihc.soecadm.opplugin.validator.disp.date;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;
import kd.sihc.soecadm.common.utils.NumberNameConvertUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class DispatchBatchPersonDateValidator extends HRCoreBaseBillValidator {
    private static final Log log = LogFactory.getLog(DispatchBatchPersonDateValidator.class);


    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Built once, outside the loop, so the queries cover every bill together rather than
        // running once per bill.
        DataPrepare dataPrepare = new DataPrepare(dataEntities);

        // validation errors per data entity
        Map<ExtendedDataEntity, Map<DynamicObject, ValidTypeEnum>> validateResultMap = Maps.newHashMap();
        String operateKey = getOperateKey();
        OperateOption option = getOption();
        for(ExtendedDataEntity extendedData : dataEntities){
            DynamicObjectCollection entries;
            // When completing a dispatch from a pop-up, the entries come from the entity
            // serialized into the option. This happens on every pass of the loop, so each bill is
            // checked against those same pop-up entries.
            if ("completedisp".equals(operateKey) && option.containsVariable("op_is_pop")) {
                String dataEntityStr = option.getVariableValue("pop_data_entity", null);
                DynamicObject popDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(dataEntityStr);
                entries = popDataEntity.getDynamicObjectCollection("dispbatchapprem");
            } else {
                DynamicObject dataEntity = extendedData.getDataEntity();
                entries = dataEntity.getDynamicObjectCollection("dispbatchapprem");
            }
            // Key is the "waitdisp" id and the first entry wins on duplicates; the checks read the
            // date fields from these entries, not from the loaded records.
            Map<Long, DynamicObject> waitDispatchMap = entries.stream()
                    .collect(Collectors.toMap(entry -> entry.getLong("waitdisp"), Function.identity(), (k1, k2) -> k1));
            List<Long> waitDispatchIds = entries.stream().map(entry -> entry.getLong("waitdisp"))
                    .collect(Collectors.toList());
            log.info("waitDispatchIds: {}", waitDispatchIds);
            // Restricts the batch-wide filtered records to the ids of this bill's entries.
            List<DynamicObject> entryWaitDispatchObjs = dataPrepare.getAllWaitDispatchObjs().stream()
                    .filter(obj -> waitDispatchIds.contains(obj.getLong("id"))).collect(Collectors.toList());

            // group appointments and removals by type group
            Map<Long, List<DynamicObject>> appointAndRemovalMap = entryWaitDispatchObjs.stream()
                    .collect(Collectors.groupingBy(t -> t.getLong("appointtype.group.id")));
            // Same list object that the support later shrinks through clean(), so the grouped map
            // sees those removals too.
            List<DynamicObject> appointObjs = appointAndRemovalMap.get(ActivityBillCommConstants.TYPE_ID_APPOINT);

            // nothing to check without appointments
            if(CollectionUtils.isEmpty(appointObjs)){
                continue;
            }

            // A fresh support per bill, because it holds per-bill error data and a list that its
            // checks shrink.
            DispatchBatchPersonDateValidatorSupport validatorSupport = new DispatchBatchPersonDateValidatorSupport(dataPrepare);
            validatorSupport.setWaitDispatchEntryMap(waitDispatchMap);
            validatorSupport.setAppointAndRemovalMap(appointAndRemovalMap);
            validatorSupport.setAppointObjs(appointObjs);
            validatorSupport.setOperateKey(getOperateKey());
            // Must run before the checks that read the latest-removal map.
            validatorSupport.setRemovalDataMapMaxDate();


            // The order matters: each check ends with clean(), which drops appointments it already
            // failed or cleared, so later checks only see the rest.
            validatorSupport.validateDispatchMeanWhile();
            // Safe to call get(0): reaching this line means appointObjs is non-empty, which needs
            // at least one entry. The first entry's flag alone decides whether the
            // must-have-removal check runs for the whole bill.
            String acrPersonnel = entries.get(0).getString("isacrpersonnel");
            if(!"1".equals(acrPersonnel)){
                validatorSupport.validateDispatchMustHaveRem();
            }
            validatorSupport.validateDispatchTransfer();
            validatorSupport.validateDispatchDate();

            // Only bills with at least one failure are recorded, so validateResultMap stays small.
            Map<DynamicObject, ValidTypeEnum> validErrorData = validatorSupport.getValidErrorData();

            if(MapUtils.isNotEmpty(validErrorData)){
                validateResultMap.put(extendedData, validatorSupport.getValidErrorData());
            }
        }

        // Flattens the failed records of all bills, so that one call resolves every name.
        DynamicObject[] waitDispatchErrObjs = validateResultMap.values().stream().map(Map::keySet)
                .flatMap(Collection::stream)
                .toArray(DynamicObject[]::new);
        Map<Long, String> idNameMap = NumberNameConvertUtils.getIdNameMap(waitDispatchErrObjs);
        this.addMessage(validateResultMap, idNameMap);
    }

    private void addMessage(Map<ExtendedDataEntity, Map<DynamicObject, ValidTypeEnum>> validateResultMap, Map<Long, String> idNameMap) {
        validateResultMap.forEach((extendedData, errData) ->
            errData.forEach((obj, type) -> {
                long waitDispatchId = obj.getLong("id");
                String name = idNameMap.get(waitDispatchId);
                // The MEAN_WHILE text has %2$s and %3$s, so the date label is passed twice; for
                // the other types one label is enough, and String.format ignores any argument a
                // pattern does not use.
                if(type == ValidTypeEnum.MEAN_WHILE){
                    this.addErrorMessage(extendedData, String.format(this.getValidateMessage(type), name, this.getDateTip(), this.getDateTip()));
                }else {
                    this.addErrorMessage(extendedData, String.format(this.getValidateMessage(type), name, this.getDateTip()));
                }
            })
        );
    }

    /**
     * Chooses the label the same way the support chooses its date field: the "completedisp"
     * operation uses one resource key and every other operation uses the other.
     */
    private String getDateTip() {
        String operateKey = getOperateKey();
        if("completedisp".equals(operateKey)){
            return ResManager.loadKDString("\u5b9e\u9645\u751f\u6548\u65e5\u671f", "DispatchBatchPersonDateValidator_5", "sihc-soecadm-opplugin", new Object[0]);
        }
        return ResManager.loadKDString("\u8ba1\u5212\u751f\u6548\u65e5\u671f", "DispatchBatchPersonDateValidator_6", "sihc-soecadm-opplugin", new Object[0]);
    }


    /**
     * Maps each error type to its own resource key; any other type throws a KDBizException instead
     * of producing an empty message.
     */
    private String getValidateMessage(ValidTypeEnum validateEnum){
        String tip;
        switch (validateEnum){
            case MEAN_WHILE:
                tip = ResManager.loadKDString("%1$s\u4efb\u4e3b\u804c\u7684%2$s\u4e0d\u80fd\u65e9\u4e8e\u514d\u4e3b\u804c%3$s\u3002",
                    "DispatchBatchPersonDateValidator_0",
                    "sihc-soecadm-opplugin",
                    new Object[0]);
                break;
            case REM_ACTUAL:
                tip = ResManager.loadKDString("%1$s\u4efb\u4e3b\u804c\u7684%2$s\u4e0d\u80fd\u65e9\u4e8e\u514d\u4e3b\u804c\u5b9e\u9645\u751f\u6548\u65e5\u671f\u3002",
                    "DispatchBatchPersonDateValidator_1",
                    "sihc-soecadm-opplugin",
                    new Object[0]);
                break;
            case REM_PLAN:
                tip = ResManager.loadKDString("%1$s\u4efb\u4e3b\u804c\u7684%2$s\u4e0d\u80fd\u65e9\u4e8e\u514d\u4e3b\u804c\u8ba1\u5212\u751f\u6548\u65e5\u671f\u3002",
                    "DispatchBatchPersonDateValidator_2",
                    "sihc-soecadm-opplugin",
                    new Object[0]);
                break;
            case REM_TRANSFER:
                tip = ResManager.loadKDString("%1$s\u4efb\u4e3b\u804c\u7684%2$s\u4e0d\u80fd\u65e9\u4e8e\u5b9e\u9645\u8c03\u52a8\u65e5\u671f\u3002",
                    "DispatchBatchPersonDateValidator_3",
                    "sihc-soecadm-opplugin",
                    new Object[0]);
                break;
            case REM_UN_COMPLETE:
                tip = ResManager.loadKDString("%1$s\u514d\u4e3b\u804c\u8fd8\u672a\u5b8c\u6210\u53d1\u6587\uff0c\u4e0d\u80fd\u53d1\u5e03\u4efb\u4e3b\u804c\u53d1\u6587\u3002",
                    "DispatchBatchPersonDateValidator_4",
                    "sihc-soecadm-opplugin",
                    new Object[0]);
                break;
            default:
                throw new KDBizException("DispatchBatchPersonDateValidator.getValidateMessage no match");
        }
        return tip;
    }
}
