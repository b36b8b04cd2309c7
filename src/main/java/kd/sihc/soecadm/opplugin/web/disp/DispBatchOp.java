/*
 * Keeps a cadre appointment-and-removal batch bill in step with the waiting-person records it
 * lists, across save, submit, reject, delete and OA sync operations. Before the transaction it
 * works out a key for each bill: an OA suffix, an N suffix or the save-after-reject key. It then
 * derives disptype from the entry rows, looks up the matching DispOperationConvertStatusEnum
 * constant, writes the bill, OA and action statuses, and relinks the entry's waiting persons to
 * this bill. After the transaction, OA bills being synced are pushed out and appointment records
 * are refreshed. At transaction end, isexistsworkflow is mirrored and rejected non-OA bills are
 * updated in one batch.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.id.ID;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

import org.apache.commons.lang3.StringUtils;

/**
 * 干部任免单据操作插件
 */
public class DispBatchOp extends HRDataBaseOp {

    /**
     * Services are fetched once per plugin instance. The wait-disp pair reads and rewrites the
     * bill link held on each waiting person, while the two below update appointment view records
     * and batch bill status.
     */
    WaitDispApplicationService waitDispApplicationService = ServiceFactory.getService(WaitDispApplicationService.class);
    WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);

    DispMainInfoViewApplicationService dispMainInfoViewApplicationService = ServiceFactory.getService(DispMainInfoViewApplicationService.class);
    DispBatchApplicationService dispBatchApplicationService = ServiceFactory.getService(DispBatchApplicationService.class);

    @Override
    @ExcludeGeneratedReport
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        super.onPreparePropertys(eventArgs);
        // Every field read or written in the transaction methods must be listed here, or it is not
        // loaded on the data entities. Entry fields carry the dispbatchapprem. prefix.
        eventArgs.getFieldKeys().add("planeffectdate");

        // 0. 此次任免是否为中管干部.
        eventArgs.getFieldKeys().add("dispbatchapprem.isacrpersonnel");
        // 0. 计划生效时间
        eventArgs.getFieldKeys().add("dispbatchapprem.planeffectdate");
        // 0. 实际生效时间
        eventArgs.getFieldKeys().add("dispbatchapprem.actuallyeffectdate");
        // 0. 任职试用期/任职预备期
        eventArgs.getFieldKeys().add("dispbatchapprem.probtionperiod");
        // 0. 提任/免职人员...
        eventArgs.getFieldKeys().add("dispbatchapprem.waitdisp");
        // 0. 任免审批人员...
        eventArgs.getFieldKeys().add("dispbatchapprem.appremid");
        // 0. 免职职务名称...
        eventArgs.getFieldKeys().add("dispbatchapprem.rpositionname");
        // 0. 提任职务名称...
        eventArgs.getFieldKeys().add("dispbatchapprem.apositionname");
        // 0. 提任岗位类型...
        eventArgs.getFieldKeys().add("dispbatchapprem.postype");
        // 0. 提任岗位是否主岗
        eventArgs.getFieldKeys().add("dispbatchapprem.ismainpost");
        // 0. 任免类型...
        eventArgs.getFieldKeys().add("dispbatchapprem.appremper");
        // 0. 任免类别...
        eventArgs.getFieldKeys().add("dispbatchapprem.appremregid");
        // 0. 提任机构...
        eventArgs.getFieldKeys().add("dispbatchapprem.adminorg");
        // 0. 提任职级...
        eventArgs.getFieldKeys().add("dispbatchapprem.joblevel");
        // 0. 提任职等...
        eventArgs.getFieldKeys().add("dispbatchapprem.jobgrade");
        // 0. 任免方式...
        eventArgs.getFieldKeys().add("dispbatchapprem.appremmethod");
        // 0. 提任干部类别...
        eventArgs.getFieldKeys().add("dispbatchapprem.cadrecategory");
        // 0. 任免人员任职公司...
        eventArgs.getFieldKeys().add("dispbatchapprem.company");
        // 任免人员任职岗位编制类...
        eventArgs.getFieldKeys().add("dispbatchapprem.postpattern");
        // 任免人员任职岗位...
        eventArgs.getFieldKeys().add("dispbatchapprem.position");
        // 任免人员任职岗位名称...
        eventArgs.getFieldKeys().add("dispbatchapprem.job");
        // 提任岗位层级...
        eventArgs.getFieldKeys().add("dispbatchapprem.stposition");

        eventArgs.getFieldKeys().add("dispbatchapprem.isaddrecord");
        // 任免状态
        eventArgs.getFieldKeys().add("dispbillstatus");
        // 关联任免单号
        eventArgs.getFieldKeys().add("billno");
        // 干部任免审批表
        eventArgs.getFieldKeys().add("disptxt_tag");
        // OA 单据状态
        eventArgs.getFieldKeys().add("oabillstatus");
        // 外部消息登录和审批
        eventArgs.getFieldKeys().add("outmsgexam");
        // 单据状态
        eventArgs.getFieldKeys().add("billstatus");
        // 是否存在工作流
        eventArgs.getFieldKeys().add("isexistsworkflow");
        // 任免类型
        eventArgs.getFieldKeys().add("disptype");

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        super.beginOperationTransaction(evt);

        // The raw key is copied per bill below, because each bill may get a different suffix.
        String baseOperationKey = evt.getOperationKey();
        // Keys that have a status mapping. A bill whose derived key is not in this list gets only
        // its disptype set here, with no status change and no wait-disp relinking.
        List<String> operateKeys = Arrays.stream(DispOperationConvertStatusEnum.values())
                .map(DispOperationConvertStatusEnum::getOperateKey)
                .collect(Collectors.toList());

        DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            String operationKey = baseOperationKey;
            // Waiting-person ids from the current entry rows. They are linked to this bill at the
            // end of the loop.
            List<Long> waitDispIds = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream().map(entity -> entity.getLong("waitdisp")).collect(Collectors.toList());
            // OA 单据的操作加后缀 OA；非OA 单据未勾选外部消息登录审批时加后缀 N
            String name = dataEntity.getDataEntityType().getName();
            boolean oaFlag = "soecadm_dispbatchoa".equals(name);
            if (oaFlag) {
                // For example, submit on an OA bill becomes submitOA.
                operationKey += "OA";
            } else if ("soecadm_dispbatchnooa".equals(name)) {
                // 非OA 提交的
                boolean approvalFlag = dataEntity.getBoolean("outmsgexam");
                // A submit on a non-OA bill with outmsgexam unchecked becomes submitN. With it
                // checked, the key stays submit.
                if (!approvalFlag) {
                    operationKey += "N";
                }
                // 单据状态为 G 时暂存，按驳回后暂存处理
                String billStatus = dataEntity.getString("billstatus");
                // This check runs after the N suffix, so it fires only when outmsgexam is checked
                // and the key is still exactly save.
                if ("G".equals(billStatus) && "save".equals(operationKey)) {
                    operationKey = DispOperationConvertStatusEnum.SAVEAFTERREJECT.getOperateKey();
                }
            }

            // 任免类型的判断逻辑
            DynamicObjectCollection appRemList = dataEntity.getDynamicObjectCollection("dispbatchapprem");
            // A row counts as an appointment when apositionname is non-empty and as a removal when
            // rpositionname is non-empty. isNotEmpty treats null and the empty string alike.
            boolean appExists = appRemList.stream()
                    .anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("apositionname")));

            boolean remExists = appRemList.stream()
                    .anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("rpositionname")));
            // Both kinds give A, only appointments give B and only removals give C. With neither,
            // disptype keeps the value it already had.
            if (appExists && remExists) {
                dataEntity.set("disptype","A");
            } else {
                // 若包含“提任”，则为B
                if (appExists) {
                    dataEntity.set("disptype","B");
                }
                // 若提任为空 免职不为空 则disptype属性的值为C
                if (remExists) {
                    dataEntity.set("disptype","C");
                }
            }

            // 通过operationKey 获取对应的单据状态, 动作状态
            if (operateKeys.contains(operationKey)) {
                // The constant is found by upper-casing the key, so constant names must equal the
                // operate keys in upper case; a key submitOA would resolve to SUBMITOA.
                // Locale.ROOT keeps this mapping independent of the server locale.
                DispOperationConvertStatusEnum statusEnum = DispOperationConvertStatusEnum.valueOf(operationKey.toUpperCase(Locale.ROOT));
                dataEntity.set("dispbillstatus", statusEnum.getDispBillStatus());
                long id = dataEntity.getLong("id");
                // A bill not yet stored has id 0. An id is generated here so the waiting persons
                // can point at it within this transaction.
                if (id == 0) {
                    id = ID.genLongId();
                    dataEntity.set("id", id);
                }
                // OA bills keep their status in oabillstatus, all others in billstatus.
                if (oaFlag) {
                    dataEntity.set("oabillstatus", statusEnum.getBillStatus());
                } else {
                    dataEntity.set("billstatus", statusEnum.getBillStatus());
                }
                // 保存或提交时，先释放此前关联到本单据的待任免人员
                String billNo = dataEntity.getString("billno");
                // contains also matches suffixed keys such as saveN or submitOA. Persons
                // previously linked to this bill id are reset to id 0, an empty bill number and
                // the DELETE action status, so rows dropped from the entry do not keep pointing at
                // the bill. The current rows are then linked again below.
                if (operationKey.contains("save") || operationKey.contains("submit")) {
                    List<Long> waitDispLists = waitDispQueryService.queryIdsByDispBatchIds(id);
                    if (!waitDispLists.isEmpty()) {
                        waitDispApplicationService.updateDispBatchInfoByIds(waitDispLists, 0L, "",
                                DispOperationConvertStatusEnum.DELETE.getActivityStatus());
                    }
                }
                // delete: reset
                if (operationKey.contains("delete")) {
                    // Linking with id 0 and an empty bill number detaches the entry rows from the
                    // deleted bill, while still recording the delete action status.
                    id = 0;
                    billNo = "";
                }

                // 更新对待任免人员的影响...
                waitDispApplicationService.updateDispBatchInfoByIds(waitDispIds, id, billNo, statusEnum.getActivityStatus());
            }
        }
    }

    /**
     * 事务提交后推送 OA 并更新人员任免数据.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs operationArgs) {
        super.afterExecuteOperationTransaction(operationArgs);
        // 获取单据
        DynamicObject[] entities = operationArgs.getDataEntities();

        // Compared as the raw operation key, so the suffixes added before the transaction play no
        // part here.
        String operationKey = operationArgs.getOperationKey();
        for (DynamicObject dataEntity : entities) {
            String name = dataEntity.getDataEntityType().getName();
            boolean oaFlag = "soecadm_dispbatchoa".equals(name);
            // OA 单据同步 OA
            if (oaFlag && "syncoa".equals(operationKey)) {
                // 1. 调用oa接口提交 oa
                IntegrateDocSysService.getInstance().pushOutgoingMsg(Collections.singletonList(dataEntity));
                // 更新待任免人员的日期信息
                waitDispApplicationService.updateWaitDispatchDate(dataEntity);
            }

            // A plain submit on any bill type, or syncoa on an OA bill, refreshes the appointment
            // records from the entry rows.
            if ("submit".equals(operationKey) || (oaFlag && "syncoa".equals(operationKey))) {
                // 提交或同步OA时，更新对应的人员任免数据
                DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
                // The entry collection is copied into a plain list for the service call.
                List<DynamicObject> objects = new ArrayList<DynamicObject>(collection);
                dispMainInfoViewApplicationService.updateAppremWhenSubmitByAppremEntity(objects);
            }
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        String operationKey = args.getOperationKey();
        DynamicObject[] entities = args.getDataEntities();
        // Collects ids of non-OA bills being rejected. The batch update after the loop runs once,
        // even when this list is empty.
        List<Long> ids = Lists.newArrayListWithCapacity(entities.length);
        for (DynamicObject dataEntity : entities) {

            // 是否存在工作流取自「外部消息登录审批」
            boolean flag = dataEntity.getBoolean("outmsgexam");
            // Set for every bill on every operation, so isexistsworkflow always mirrors
            // outmsgexam.
            dataEntity.set("isexistsworkflow", flag);

            long id = dataEntity.getLong("id");
            String name = dataEntity.getDataEntityType().getName();
            boolean oaFlag = "soecadm_dispbatchoa".equals(name);
            // 驳回
            if (!oaFlag && DispOperationConvertStatusEnum.REJECT.getOperateKey().equals(operationKey)) {
                // 收集非OA单据，统一更新为驳回状态
                ids.add(id);
            }
        }
        dispBatchApplicationService.updateDispBatchStatus(ids, DispOperationConvertStatusEnum.REJECT.getBillStatus());
    }
}
