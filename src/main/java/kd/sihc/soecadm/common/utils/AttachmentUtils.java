/*
 * Prepares uploaded attachment maps for binding to a saved bill by rewriting each map in place.
 */
package kd.sihc.soecadm.common.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 附件工具。
 */
public final class AttachmentUtils {

    /**
     * Process-wide counter appended to each uid, so attachments stamped in the same millisecond
     * still get distinct ids.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    private AttachmentUtils() {
    }

    /**
     * 把弹窗上传的附件落到单据上：每个附件记下上传标识、单据实体编码与单据 id，临时文件转存到
     * 文件服务，url 改为转存后的地址。之后由 AttachmentServiceHelper.upload 绑定到附件面板。
     */
    public static void uploadServer(List<Map<String, Object>> attachments, String entityNum, Long billPkId) {
        for (Map<String, Object> attachment : attachments) {
            attachment.put("uid", "rc-upload-" + System.currentTimeMillis() + "-" + SEQ.incrementAndGet());
            attachment.put("entityNum", entityNum);
            attachment.put("billPkId", String.valueOf(billPkId));
            // String.valueOf turns a missing url into the text "null", which has no tempfile
            // marker, so such entries keep their url.
            String url = String.valueOf(attachment.get("url"));
            if (StringUtils.contains(url, "tempfile")) {
                attachment.put("url", AttachmentFieldServiceHelper.saveTempToFileService(url, billPkId,
                        String.valueOf(attachment.get("name"))));
            }
        }
    }
}
