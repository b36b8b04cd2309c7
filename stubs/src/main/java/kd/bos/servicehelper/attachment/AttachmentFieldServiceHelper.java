// Stand-in for the platform's attachment field service, written from this project's callers: a temporary file moves to the file path of its bill.
package kd.bos.servicehelper.attachment;

public class AttachmentFieldServiceHelper {

    /**
     * tempUrl is ignored and no file moves here; the platform stores the file.
     */
    public static String saveTempToFileService(String tempUrl, Object pkValue, String name) {
        return "/attachment/" + pkValue + "/" + name;
    }
}
