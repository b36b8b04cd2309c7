/*
 * Declares the planned and actual effective dates, the position entries with their isacrpersonnel,
 * waitdisp, appremid and isaddrecord fields, and several status, number and message fields for
 * loading. It adds no validators of its own and defines no transaction hooks.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class DispatchDateValidateOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        super.onPreparePropertys(eventArgs);
        eventArgs.getFieldKeys().add("planeffectdate");
        eventArgs.getFieldKeys().add("actuallyeffectdate");
        eventArgs.getFieldKeys().add("dispbatchapprem");
        eventArgs.getFieldKeys().add("dispbatchapprem.isacrpersonnel");
        eventArgs.getFieldKeys().add("dispbatchapprem.waitdisp");
        eventArgs.getFieldKeys().add("dispbatchapprem.appremid");
        eventArgs.getFieldKeys().add("dispbatchapprem.isaddrecord");
        eventArgs.getFieldKeys().add("dispbillstatus");
        eventArgs.getFieldKeys().add("billno");
        eventArgs.getFieldKeys().add("disptxt_tag");
        eventArgs.getFieldKeys().add("oabillstatus");
        eventArgs.getFieldKeys().add("outmsgexam");
        eventArgs.getFieldKeys().add("billstatus");
    }

    /**
     * Only delegates to the base class; no validator is added in this method.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }

}
