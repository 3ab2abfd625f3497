/*
 * Registers BillOperationSaveValidator when this operation runs, so a save is rejected if another
 * operation mapping already exists for the same bill entity.
 */
package kd.fi.dhc.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.fi.dhc.opplugin.validator.BillOperationSaveValidator;

/**
 * 单据操作映射 插件
 */
public class BillOperationSaveOpplugin extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BillOperationSaveValidator());
    }
}
