/*
 * Loads, once for a whole batch of bills, the records that the dispatch date checks need. The
 * constructor calls init(), which fills four fields in a fixed chain. First it loads the
 * wait-dispatch records named by every bill's "dispbatchapprem" entries and filters them. From
 * those it keeps the appoint group. Using those appointments' person ids and registration ids, it
 * then queries removal records and app/rem registration records. The validator builds one instance
 * and shares it across all bills, and each support object reads these arrays and lists through it.
 */
package kd.sihc.soecadm.opplugin.validator.disp.date;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;

public class DataPrepare {
    /**
     * Both query services are looked up once, when the class loads, and are shared by every
     * instance.
     */
    private static final WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);
    private static final AppRemRegQueryService appRemRegQueryService = ServiceFactory.getService(AppRemRegQueryService.class);

    /**
     * Filter value in initAllWaitDispatchObjs: only wait-dispatch records whose "postype_id"
     * equals this id are kept.
     */
    public static final long POS_TYPE = 1010L;

    ExtendedDataEntity[] dataEntities;
    /**
     * Filtered wait-dispatch records of all bills together; the validator picks each bill's share
     * by id.
     */
    List<DynamicObject> allWaitDispatchObjs;

    /**
     * Appoint-group subset of allWaitDispatchObjs; null when no record falls in that group.
     */
    List<DynamicObject> allAppointObjs;

    /**
     * Removal records of the appointed persons, or an empty array when there are no appointments.
     */
    DynamicObject[] allRemovalData;

    DynamicObject[] allAppRemRegObjs;

    public DataPrepare(ExtendedDataEntity[] dataEntities){
        this.dataEntities = dataEntities;
        this.init();
    }

    /**
     * The order is required: appointments are derived from the wait-dispatch list, and both later
     * steps read allAppointObjs.
     */
    public final void init(){
        this.initAllWaitDispatchObjs();

        this.initAllAppointObjs();

        this.initAllRemovalData();

        this.initAllAppRemRegObjs();
    }

    public final void initAllWaitDispatchObjs(){
        // Gathers "waitdisp" ids from every entry of every bill into one list, so a single query
        // covers the batch; duplicate ids are not removed.
        List<Long> allWaitDispatchIds = Arrays.stream(dataEntities)
                .map(entity -> entity.getDataEntity().getDynamicObjectCollection("dispbatchapprem"))
                .flatMap(col -> col.stream().map(obj -> obj.getLong("waitdisp"))).collect(Collectors.toList());

        DynamicObject[] allWaitDispatchObjArr = waitDispQueryService.queryByIds(allWaitDispatchIds);
        // A record is kept only when all three conditions hold, so a non-main post or another
        // person type is dropped before any date check sees it.
        this.setAllWaitDispatchObjs(Arrays.stream(allWaitDispatchObjArr)
                .filter(obj -> {
                    // keep main-post entries of the given post type whose person type is "0"
                    boolean isTargetPostType = obj.getLong("postype_id") == POS_TYPE;
                    boolean isInnerPerson = "0".equals(obj.getString("appremper.type"));
                    boolean isMainPost = "1".equals(obj.getString("ismainpost"));
                    return isTargetPostType && isInnerPerson && isMainPost;
                }).collect(Collectors.toList()));
    }

    public final void initAllAppointObjs(){
        // group by the appoint type's group, entries without a type fall under 0
        Map<Long, List<DynamicObject>> allAppointAndRemovalMap = getAllWaitDispatchObjs().stream()
                .collect(Collectors.groupingBy(t -> {
                    DynamicObject type = t.getDynamicObject("appointtype");
                    if(type != null){
                        return type.getLong("group.id");
                    }
                    return 0L;
                }));
        // Map.get returns null when no record is in the appoint group; the two later init methods
        // test with CollectionUtils.isNotEmpty, which treats null as empty.
        List<DynamicObject> appointObjs = allAppointAndRemovalMap.get(ActivityBillCommConstants.TYPE_ID_APPOINT);
        this.setAllAppointObjs(appointObjs);
    }

    public final void initAllRemovalData(){
        if(CollectionUtils.isNotEmpty(allAppointObjs)){
            // One person id per appointment; a person appointed twice appears twice in the query
            // list.
            List<Long> allAppointAppRemPer = allAppointObjs.stream().map(t -> t.getLong("appremper.id"))
                    .collect(Collectors.toList());
            DynamicObject[] allRemovalDataArr = waitDispQueryService.queryByAppRemIds(allAppointAppRemPer);
            this.setAllRemovalData(allRemovalDataArr);
        }else {
            // An empty array rather than null, so readers can stream it without a null check.
            this.setAllRemovalData(new DynamicObject[0]);
        }
    }

    public final void initAllAppRemRegObjs(){
        if(CollectionUtils.isNotEmpty(allAppointObjs)){
            // wait-dispatch id -> app/rem registration id
            Map<Long, Long> allWaitDispatchAppRemRegIdMapping = allAppointObjs.stream()
                    .collect(Collectors.toMap(t -> t.getLong("id"), entry -> entry.getLong("appremregid"), (k1, k2) -> k1));
            // The values view goes straight into the query and may contain repeated ids.
            Collection<Long> appRemRegIds = allWaitDispatchAppRemRegIdMapping.values();
            DynamicObject[] allAppRemRegObjsArr = appRemRegQueryService.queryAppRemRegByIds(appRemRegIds);
            this.setAllAppRemRegObjs(allAppRemRegObjsArr);
        }else {
            // An empty array rather than null, matching initAllRemovalData.
            this.setAllAppRemRegObjs(new DynamicObject[0]);
        }
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public List<DynamicObject> getAllWaitDispatchObjs() {
        return allWaitDispatchObjs;
    }

    public void setAllWaitDispatchObjs(List<DynamicObject> allWaitDispatchObjs) {
        this.allWaitDispatchObjs = allWaitDispatchObjs;
    }

    public List<DynamicObject> getAllAppointObjs() {
        return allAppointObjs;
    }

    public void setAllAppointObjs(List<DynamicObject> allAppointObjs) {
        this.allAppointObjs = allAppointObjs;
    }

    public DynamicObject[] getAllRemovalData() {
        return allRemovalData;
    }

    public void setAllRemovalData(DynamicObject[] allRemovalData) {
        this.allRemovalData = allRemovalData;
    }

    public DynamicObject[] getAllAppRemRegObjs() {
        return allAppRemRegObjs;
    }

    public void setAllAppRemRegObjs(DynamicObject[] allAppRemRegObjs) {
        this.allAppRemRegObjs = allAppRemRegObjs;
    }
}
