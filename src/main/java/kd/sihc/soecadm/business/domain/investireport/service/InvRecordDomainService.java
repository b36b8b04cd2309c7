/*
 * Copies the evaluators chosen on an investigation record into the matching democratic evaluation
 * bill, then saves that bill. The evaluation is either passed in by the caller or looked up by the
 * record's registration id through the query service. It is rewritten only while it is still
 * pending.
 */
package kd.sihc.soecadm.business.domain.investireport.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 考察记录（soecadm_invrecord）领域服务。
 */
public class InvRecordDomainService {

    /**
     * The service is obtained from the factory by its implementation class and used through the
     * query interface.
     */
    private static final IDemEvalPerQueryService DEM_EVAL_PER_QUERY_SERVICE = ServiceFactory.getService(DemEvalPerQueryServiceImpl.class);

    /** 评价者类型：内部、外部 */
    private static final String EVALUATOR_INNER = "0";

    /**
     * This code also serves as the flag value meaning that external evaluation is switched on.
     */
    private static final String EVALUATOR_OUTER = "1";

    /**
     * 由考察记录初始化其任免登记的民主测评（soecadm_demevalper，为空时按记录的 appremregid 查询）：
     * 测评待处理（activitystatus “0”）时，其评价者分录 evaluatorentity 换为记录的评价者：内部评价者
     * （mulpersonfield）每人一行（evaluatortype “0”，person），开启外部评价（setexternaleval “1”）时外部评价者
     * （extevaluatorentity）每人一行（evaluatortype “1”，及其姓名、手机号等 id 以外的各字段）。没有民主测评时不做。
     */
    public void initDemEval(DynamicObject invRecord, DynamicObject demEvalPer) {
        // A caller that already holds the evaluation can pass it and avoid a lookup.
        DynamicObject demEval = demEvalPer != null ? demEvalPer
                : DEM_EVAL_PER_QUERY_SERVICE.getDemEvalPerByAppRemRegId(invRecord.getLong("appremregid"));
        // Evaluations that are finished, terminated or already placed in a task keep their
        // evaluator list unchanged.
        if (demEval == null || !"0".equals(demEval.getString("activitystatus"))) {
            return;
        }
        DynamicObjectCollection evaluators = demEval.getDynamicObjectCollection("evaluatorentity");
        // Clearing first makes the list reflect only the record's current choices. For example,
        // two internal people plus one external evaluator with the flag on give three rows.
        evaluators.clear();
        invRecord.getDynamicObjectCollection("mulpersonfield").forEach(person -> {
            DynamicObject evaluator = evaluators.addNew();
            evaluator.set("evaluatortype", EVALUATOR_INNER);
            // The multi-select person field stores each chosen person's id under fbasedataid_id,
            // and that id becomes the evaluator's person.
            evaluator.set("person", person.get("fbasedataid_id"));
        });
        if (EVALUATOR_OUTER.equals(invRecord.getString("setexternaleval"))) {
            invRecord.getDynamicObjectCollection("extevaluatorentity").forEach(outer -> {
                DynamicObject evaluator = evaluators.addNew();
                evaluator.set("evaluatortype", EVALUATOR_OUTER);
                // Every property of the external row except id is copied by name, which relies on
                // the evaluator entry having fields with the same names; the new row keeps its own
                // id.
                outer.getDataEntityType().getProperties().stream().map(IDataEntityProperty::getName)
                        .filter(name -> !"id".equals(name)).forEach(name -> evaluator.set(name, outer.get(name)));
            });
        }
        // Only the evaluation is saved, through a new helper; the investigation record itself is
        // not saved here.
        new HRBaseServiceHelper("soecadm_demevalper").update(new DynamicObject[]{demEval});
    }
}
