/*
 * Mirrors each batch bill's entry rows into appointment view records keyed by the waiting person.
 * For each bill it queries the stored records for the rows' waitdisp ids. It overwrites matching
 * records property by property and builds new ones for the rest, gathering both kinds across all
 * bills. A single update call and a single save call then run at the end, so nothing is written
 * until every row of every bill has been sorted.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * @Description  干部任免拓展实体和拓展信息实体
 */
public class DispMainInfoViewOp extends HRDataBaseOp {

    private final DispMainInfoViewApplicationService dispMainInfoViewApplicationService = ServiceFactory.getService(DispMainInfoViewApplicationService.class);

    /**
     * Properties never copied onto a stored record: its own id and seq must stay as they are, and
     * adminorg is written to department instead. Any name containing _id is skipped as well.
     */
    List<String> propNames = Lists.newArrayList("adminorg","id","seq");
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);

        // 页面数据源
        DynamicObject[] entities = e.getDataEntities();
        // 新增数据
        List<DynamicObject> saveObjs = Lists.newArrayListWithCapacity(10);
        // 更新数据
        List<DynamicObject> updateObjs = Lists.newArrayListWithCapacity(10);

        // 按待任免人员区分数据库中已存在(更新)和不存在(新增)的数据
        for (DynamicObject entity : entities) {
            DynamicObjectCollection collection = entity.getDynamicObjectCollection("dispbatchapprem");
            List<Long> waitDispIds = collection.stream().map(mainView -> mainView.getLong("waitdisp")).collect(Collectors.toList());
            // One query per bill. A person not returned here is treated as new and inserted.
            DynamicObject[] dbObjs = dispMainInfoViewApplicationService.queryDispMainInfo4Template(waitDispIds);
            List<Long> dbWaitDispIds = Arrays.stream(dbObjs).map(db -> db.getLong("waitdisp")).collect(Collectors.toList());
            // 遍历页面的实体
            for (DynamicObject object : collection) {
                long waitDispId = object.getLong("waitdisp");
                if (dbWaitDispIds.contains(waitDispId)) {
                    // If several stored records share the waitdisp id, only the first is updated.
                    Optional<DynamicObject> first = Arrays.stream(dbObjs).filter(db -> db.getLong("waitdisp") == waitDispId).findFirst();
                    if (first.isPresent()) {
                        DynamicObject dbObj = first.get();
                        DataEntityPropertyCollection properties = object.getDataEntityType().getProperties();
                        for (IDataEntityProperty property : properties) {
                            String name = property.getName();
                            // Names come from the entry row's type and are written under the same
                            // name on the stored record.
                            if (!propNames.contains(name) && !name.contains("_id")) {
                                setValue(object, dbObj, name);
                            }
                        }
                        // 部门取自提任机构
                        dbObj.set("department",object.getDynamicObject("adminorg"));
                        dbObj.set("waitdisp",object.getLong("waitdisp"));
                        updateObjs.add(dbObj);
                    }
                } else {
                    // 页面的人员数据在数据库不存在, 新增数据
                    generateSaveObjs(saveObjs, object);
                }
            }
        }
        // Updates run before inserts, and either array may be empty.
        dispMainInfoViewApplicationService.updateObjFromView(updateObjs.toArray(new DynamicObject[0]));
        dispMainInfoViewApplicationService.saveObjFromView(saveObjs.toArray(new DynamicObject[0]));
    }

    /**
     * A new record takes all entry values, with department taken from adminorg. The waitdisp id
     * doubles as its primary id, so a later save of the same person finds the record by waitdisp
     * and updates it instead of inserting it again.
     */
    private void generateSaveObjs(List<DynamicObject> saveObjs, DynamicObject object) {
        DynamicObject newObj = dispMainInfoViewApplicationService.generateEmptyDynamicObject();

        HRDynamicObjectUtils.copy(object, newObj);
        newObj.set("department",object.getDynamicObject("adminorg"));
        newObj.set("id",object.getLong("waitdisp"));
        newObj.set("waitdisp",object.getLong("waitdisp"));
        saveObjs.add(newObj);
    }

    /**
     * Copies one named value from formObj to toObj as is.
     */
    private void setValue(DynamicObject formObj, DynamicObject toObj, String name) {
        toObj.set(name,formObj.get(name));
    }

}
