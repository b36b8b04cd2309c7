// Stand-in for the platform's attachment service, written from this project's callers: attachments are rows of the store table bos_attachment.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class AttachmentServiceHelper {

    public static void upload(String formId, Object pkValue, String attachKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            DynamicObject row = new DynamicObject("bos_attachment");
            row.set("formid", formId);
            row.set("interid", String.valueOf(pkValue));
            row.set("attachkey", attachKey);
            row.set("name", attachment.get("name"));
            row.set("url", attachment.get("url"));
            row.set("size", attachment.get("size"));
            Store.save("bos_attachment", row);
        }
    }

    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String formId, Object pkValue, String appId, Map<String, Object> attachments) {
        attachments.forEach((attachKey, rows) -> upload(formId, pkValue, attachKey, (List<Map<String, Object>>) rows));
    }
}
