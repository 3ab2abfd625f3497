/*
 * Allows only one dhc_operation record per bill entity. For each saved record with a bound entity,
 * it queries for any other record on that entity and reports the entity's name if one exists,
 * then goes on with the next record.
 */
package kd.fi.dhc.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 单据操作映射 保存Validator
 */
public class BillOperationSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            DynamicObject bindBill = dynamicObject.getDynamicObject("entity");
            // Records with no entity, or with an entity lacking an id property, are not checked.
            if (bindBill == null || !bindBill.containsProperty("id")) {
                continue;
            }
            Object pkValue = bindBill.getPkValue();
            QFilter q1 = new QFilter("entity", "=", pkValue);
            // Excluding the record's own id lets an existing record be saved again without
            // matching itself.
            if (dynamicObject.getPkValue() != null) {
                q1.and(new QFilter("id", "!=", dynamicObject.getPkValue()));
            }
            DynamicObjectCollection collection = QueryServiceHelper.query("dhc_operation", "id", new QFilter[]{q1});
            if (collection != null && collection.size() > 0) {
                String message = String.format(ResManager.loadKDString("同一单据实体只需配置一次单据操作，单据实体“%1$s”已完成单据操作配置，无需重复配置。", "DHC-E-013430", "fi-dhc-opplugin", new Object[0]), bindBill.getString("name"));
                addErrorMessage(dataEntity, message);
            }
        }
    }
}
