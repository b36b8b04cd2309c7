/*
 * Runs the date checks for one bill's appointments and records every appointment that fails. The
 * validator fills in the operation key, the entry map, the grouped records and the appointment
 * list. It then calls setRemovalDataMapMaxDate, and after that the checks in order. Every check
 * walks appointObjs and marks failures with markError, or notes appointments it has settled. It
 * ends with clean(), which drops all of them from appointObjs. An appointment therefore receives
 * at most one error type, from the first check that fails it. The date field being compared is
 * "actuallyeffectdate" for "completedisp" and "planeffectdate" otherwise.
 */
package kd.sihc.soecadm.opplugin.validator.disp.date;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class DispatchBatchPersonDateValidatorSupport {
    private static final Log log = LogFactory.getLog(DispatchBatchPersonDateValidatorSupport.class);

    private final DataPrepare dataPrepare;

    /**
     * Failed appointment to error type; the validator reads this after every check has run.
     */
    private final Map<DynamicObject, ValidTypeEnum> validErrorData = new HashMap<>();

    private String operateKey;

    /**
     * This bill's entries keyed by "waitdisp" id; every appointment or removal date compared here
     * is read from these entries.
     */
    private Map<Long, DynamicObject> waitDispatchEntryMap;

    private List<DynamicObject> appointObjs;

    /**
     * Ids settled during the running check, whether failed or passed; clean() removes them from
     * appointObjs and then empties this list.
     */
    private final List<Long> curValidEachIds = Lists.newArrayList();

    private Map<Long, List<DynamicObject>> appointAndRemovalMap;

    /**
     * Person id to the most recently modified removal record.
     */
    private Map<Long, DynamicObject> removalDataMapMaxDate;


    public DispatchBatchPersonDateValidatorSupport(DataPrepare dataPrepare){
        this.dataPrepare = dataPrepare;
    }

    /**
     * Checks the appointment date against the actual transfer date.
     */
    public void validateDispatchTransfer(){
        log.info("validateDispatchTransfer-start");
        // Links each appointment to its registration id; on duplicate appointment ids the first
        // wins.
        Map<Long, Long> waitDispatchAppRemRegIdMapping = getAppointObjs().stream()
                .collect(Collectors.toMap(t -> t.getLong("id"), entry -> entry.getLong("appremregid"), (k1, k2) -> k1));

        // Keeps only the registrations that this bill's appointments refer to, out of the
        // batch-wide array.
        DynamicObject[] appRemRegObjs = Arrays.stream(getDataPrepare().getAllAppRemRegObjs())
                .filter(t -> waitDispatchAppRemRegIdMapping.containsValue(t.getLong("id"))).toArray(DynamicObject[]::new);
        if(ArrayUtils.isNotEmpty(appRemRegObjs)){
            Map<Long, DynamicObject> appRemRegMap = Arrays.stream(appRemRegObjs).collect(Collectors.toMap(t -> t.getLong("id"), Function.identity(), (k1, k2) -> k1));
            for(DynamicObject appointObj : getAppointObjs()){
                long appRemRegId = appointObj.getLong("appremregid");
                DynamicObject appRemRegObj = appRemRegMap.get(appRemRegId);
                log.info("validateDispatchMeanWhile-appointObj1: {}, removalObj: {}", appointObj.getPkValue(), appRemRegObj);
                // An appointment without a registration is neither failed nor settled, so later
                // checks still see it.
                if(appRemRegObj == null){
                    continue;
                }

                Date transferDate = appRemRegObj.getDate("acttrandate");
                Date appointDate = getWaitDispatchEntryMap().get(appointObj.getLong("id")).getDate(getDateKey());

                log.info("validateDispatchMeanWhile-transferDate: {}", transferDate);
                // With both dates set, an appointment on day 5 against a transfer on day 10 fails.
                // On day 10 or later it passes and is settled.
                if(transferDate != null && compareDate(appointDate, transferDate)){
                    markError(appointObj, ValidTypeEnum.REM_TRANSFER);
                }else {
                    // A null transfer date neither fails nor settles the appointment, so it stays
                    // for validateDispatchDate.
                    if(transferDate != null){
                        getCurValidEachIds().add(appointObj.getLong("id"));
                    }

                }
            }
            clean();
        }
    }

    /**
     * Looks up the latest removal record of each appointed person.
     */
    public void validateDispatchMustHaveRem(){
        log.info("validateDispatchMustHaveRem-start");
        // Only logs when the latest removal is missing or its status is not "1". It never marks an
        // error or adds an id, so its clean() leaves appointObjs as it was.
        Map<Long, DynamicObject> removalDataMapMaxDateMap = getRemovalDataMapMaxDate();
        for(DynamicObject appointObj : getAppointObjs()){
            long appRemPer = appointObj.getLong("appremper.id");
            DynamicObject remObjMaxDate = removalDataMapMaxDateMap.get(appRemPer);
            if(remUnComplete(remObjMaxDate)) {
                log.info("remUnComplete false");
            }
        }
        clean();
    }

    public void setRemovalDataMapMaxDate(){
        // Person ids of the appointments still in the list when this runs, before any check has
        // shrunk it.
        List<Long> appointAppRemPer = getAppointObjs().stream().map(t -> t.getLong("appremper.id")).collect(Collectors.toList());
        DynamicObject[] allRemovalData = getDataPrepare().getAllRemovalData();
        // With no removal data, the map is left empty rather than null, so later lookups just
        // return null.
        if(ArrayUtils.isEmpty(allRemovalData)){
            log.info("DispatchBatchPersonDateValidatorSupport.setRemovalDataMapMaxDate.allRemovalData null");
            setRemovalDataMapMaxDate(Maps.newHashMapWithExpectedSize(0));
            return;
        }
        DynamicObject[] removalData = Arrays.stream(getDataPrepare().getAllRemovalData())
                .filter(t -> appointAppRemPer.contains(t.getLong("appremper.id")))
                .toArray(DynamicObject[]::new);
        // Keeps, for each person, the record with the latest "modifytime". If person 7 has records
        // modified at t1 and at t2 with t1 before t2, the t2 record is kept.
        Map<Long, DynamicObject> removalDataMapMaxDateMap = Arrays.stream(removalData)
                .collect(Collectors.toMap(t -> t.getLong("appremper.id"), Function.identity(), BinaryOperator.maxBy(Comparator.comparing(k -> k.getDate("modifytime")))));
        setRemovalDataMapMaxDate(removalDataMapMaxDateMap);
    }

    /**
     * Checks an appointment and a removal of the same person in the same batch.
     */
    public void validateDispatchMeanWhile(){
        log.info("validateDispatchMeanWhile-start");
        // The removals of this bill, taken from the same grouping that gave the appointments.
        List<DynamicObject> removalObjs = getAppointAndRemovalMap().get(ActivityBillCommConstants.TYPE_ID_REMOVE);
        if(CollectionUtils.isNotEmpty(removalObjs)){
            // If one person has several removals in the bill, only the first is compared.
            Map<Long, DynamicObject> removalObjMap = removalObjs.stream().collect(Collectors.toMap(t -> t.getLong("appremper.id"), Function.identity(), (v1, v2) -> v1));
            for(DynamicObject appoint : getAppointObjs()){
                long appointAppRemPer = appoint.getLong("appremper.id");
                DynamicObject removalObj = removalObjMap.get(appointAppRemPer);
                log.info("validateDispatchMeanWhile-appointObj2: {}, removalObj: {}", appoint, removalObj);
                if(removalObj != null){
                    // Both dates come from this bill's entries and use the same field, so the
                    // comparison is plan to plan or actual to actual.
                    Date appointDate = getWaitDispatchEntryMap().get(appoint.getLong("id")).getDate(getDateKey());
                    Date removalDate = getWaitDispatchEntryMap().get(removalObj.getLong("id")).getDate(getDateKey());
                    if(compareDate(appointDate, removalDate)){
                        markError(appoint, ValidTypeEnum.MEAN_WHILE);
                    }else {
                        // An appointment not earlier than its removal in the same bill is settled
                        // here, so the later checks skip it.
                        getCurValidEachIds().add(appoint.getLong("id"));
                    }

                }
            }
            clean();
        }

    }

    /**
     * Checks the appointment date against the actual date of a completed removal.
     */
    public void validateDispatchDate(){
        log.info("validateDispatchDate-start");
        for(DynamicObject appointObj : getAppointObjs()){
            long appRemPer = appointObj.getLong("appremper.id");
            // Stops the whole check, without calling clean(), if the map was never set.
            if(getRemovalDataMapMaxDate() == null){
                return;
            }
            DynamicObject remObjMaxDate = getRemovalDataMapMaxDate().get(appRemPer);
            // Skips a person whose latest removal is missing or not in status "1"; only a
            // completed removal has an actual date to compare.
            if(remUnComplete(remObjMaxDate)){
                continue;
            }
            log.info("validateDispatchMeanWhile-appointObj3: {}, removalObj: {}", appointObj.getPkValue(), remObjMaxDate);
            Date appointDate = getWaitDispatchEntryMap().get(appointObj.getLong("id")).getDate(getDateKey());
            Date removalActualDate = remObjMaxDate.getDate("actuallyeffectdate");
            // A missing actual date passes. Passing appointments are not added to curValidEachIds,
            // so clean() here removes only the failed ones.
            if(removalActualDate != null && compareDate(appointDate, removalActualDate)){
                markError(appointObj, ValidTypeEnum.REM_ACTUAL);
            }

        }
        clean();
    }


    /**
     * True for null as well, so that callers can pass the result of a map lookup straight in.
     */
    private boolean remUnComplete(DynamicObject object){
        if(object == null){
            return true;
        }
        String activityStatus = object.getString("activitystatus");
        return !"1".equals(activityStatus);
    }

    public void clean(){
        // appointObjs is the same list that is stored in appointAndRemovalMap, so the removal
        // shows up there too.
        getAppointObjs().removeIf(t -> getCurValidEachIds().contains(t.getLong("id")));
        getCurValidEachIds().clear();
    }

    /**
     * Whether d1 is before d2.
     * @param d1 first date
     * @param d2 second date
     * @return true if both are set and d1 is before d2
     */
    private boolean compareDate(Date d1, Date d2){
        // Uses Date.before, which is strict: equal instants return false, so an appointment on the
        // same day and time as the other date passes. A null date on either side also returns
        // false.
        return (d1 != null && d2 != null && d1.before(d2));
    }

    /**
     * Records a validation error for the appointment.
     * @param appointObj appointment record
     * @param validateEnum error type
     */
    private void markError(DynamicObject appointObj, ValidTypeEnum validateEnum){
        // Adding the id as well makes clean() drop the failed appointment, which keeps a later
        // check from overwriting its error type.
        getValidErrorData().put(appointObj, validateEnum);
        getCurValidEachIds().add(appointObj.getLong("id"));
    }


    /**
     * Date field to compare.
     * @return the actual effect date on completing dispatch, otherwise the planned effect date
     */
    private String getDateKey(){
        String opKey = getOperateKey();
        if("completedisp".equals(opKey)){
            return "actuallyeffectdate";
        }
        return "planeffectdate";
    }


    public DataPrepare getDataPrepare() {
        return dataPrepare;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public Map<Long, DynamicObject> getWaitDispatchEntryMap() {
        return waitDispatchEntryMap;
    }

    public void setWaitDispatchEntryMap(Map<Long, DynamicObject> waitDispatchEntryMap) {
        this.waitDispatchEntryMap = waitDispatchEntryMap;
    }

    public List<DynamicObject> getAppointObjs() {
        return appointObjs;
    }

    public void setAppointObjs(List<DynamicObject> appointObjs) {
        this.appointObjs = appointObjs;
    }

    public Map<DynamicObject, ValidTypeEnum> getValidErrorData() {
        return validErrorData;
    }

    public List<Long> getCurValidEachIds() {
        return curValidEachIds;
    }

    public Map<Long, List<DynamicObject>> getAppointAndRemovalMap() {
        return appointAndRemovalMap;
    }

    public void setAppointAndRemovalMap(Map<Long, List<DynamicObject>> appointAndRemovalMap) {
        this.appointAndRemovalMap = appointAndRemovalMap;
    }

    public Map<Long, DynamicObject> getRemovalDataMapMaxDate() {
        return removalDataMapMaxDate;
    }

    public void setRemovalDataMapMaxDate(Map<Long, DynamicObject> removalDataMapMaxDate) {
        this.removalDataMapMaxDate = removalDataMapMaxDate;
    }
}
