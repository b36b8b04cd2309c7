// Stand-in for the HR platform's bill operation plug-in base, written from this project's callers.
package kd.hr.hbp.opplugin.web;

public abstract class HRCoreBaseBillOp extends HRDataBaseOp {
}
