package kd.sihc.soecadm.business.application.service.subcheck.form;

import java.util.Arrays;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

/**
 * 凡提必核公共应用服务。
 */
public class SubCheckCommonApplicationService {

    /** 核查区块标识 → 区块单据实体编码；考察记录上区块的附件字段为“标识 + attachment” */
    public static final Map<String, String> IMMUTABLE_MAP = Arrays.stream(SubCheckAreaEnum.values())
            .collect(ImmutableMap.toImmutableMap(SubCheckAreaEnum::getKey, SubCheckAreaEnum::getEntityNum));
}
