package kd.sihc.soecadm.business.domain.activity;

/**
 * 活动单据领域服务。发文完成的日期校验持有它，尚未调用其成员；活动任务的通过与终止见 ActivityBillApplicationService。
 */
public class ActivityBillDomainService {
}
