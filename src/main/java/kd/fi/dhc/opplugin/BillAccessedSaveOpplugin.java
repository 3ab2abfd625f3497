/*
 * Registers BillAccessedSaveValidator when this operation runs, so saving a bill-access
 * configuration is checked for incomplete source fields and duplicate entity combinations.
 */
package kd.fi.dhc.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.fi.dhc.opplugin.validator.BillAccessedSaveValidator;

/**
 * 数据接入配置 - 保存校验插件
 */
public class BillAccessedSaveOpplugin extends AbstractOperationServicePlugIn {

	@Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new BillAccessedSaveValidator());
    }
	
}
