// Stand-in for the cadre base-service application's attachment service, written from this
// project's callers: the registration submit takes an instance and calls none of its members.
package kd.sihc.soebs.business.application.service.attachment;

public class BosAttachmentService {
}
