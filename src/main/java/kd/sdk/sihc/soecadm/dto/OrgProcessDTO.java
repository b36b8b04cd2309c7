package kd.sdk.sihc.soecadm.dto;

import java.io.Serializable;

/**
 * 组织流程数据：员工所在组织的流程数据，挂到一张单据（实体编码、单据 id）与员工上后保存。
 */
public class OrgProcessDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
