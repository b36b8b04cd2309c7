// Stand-in for the HR platform's operation plug-in base, written from this project's callers.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public abstract class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
