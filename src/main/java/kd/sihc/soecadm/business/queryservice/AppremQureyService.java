package kd.sihc.soecadm.business.queryservice;

/**
 * 任免信息（soecadm_apprem）查询服务。发文完成的业务校验持有它，尚未调用其成员；
 * 按任免登记查询任免信息见 AppRemRegQueryService。
 */
public class AppremQureyService {
}
