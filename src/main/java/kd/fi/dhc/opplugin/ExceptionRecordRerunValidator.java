/*
 * Checks each exception record before a rerun. The record must allow retry, reference a
 * bill-access configuration that still exists in dhc_billaccessed, and carry a known exception
 * type. Every check runs, so one record can collect several error messages.
 */
package kd.fi.dhc.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.enums.ExceptionTypeEnum;

/**
 * 异常处理界面 - 重运行 - 前台入参校验
 */
public class ExceptionRecordRerunValidator extends AbstractValidator {
	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject dynamicObject = dataEntity.getDataEntity();

			boolean canRetry = dynamicObject.getBoolean("canretry");
			if (!canRetry) {
				// 不支持重运行操作
				addErrorMessage(dataEntity,
						ResManager.loadKDString("不支持“重新执行”操作。", "ExceptionRecordRerunValidator_0",
								"fi-dhc-opplugin", new Object[0]));
			}
			// 检验是否存在该业务单据接入数据
			QFilter accessBillFilter = new QFilter("id", "=", dynamicObject.getLong("billaccessed.id"));
			// The id comes from the loaded billaccessed reference; the record fails if no
			// dhc_billaccessed row has that id, for example after the configuration was deleted.
			boolean accessed = QueryServiceHelper.exists("dhc_billaccessed", new QFilter[] {accessBillFilter});
			if (!accessed) {
				// 业务单据未接入
				addErrorMessage(dataEntity, ResManager.loadKDString("该业务单据未接入报账工作台。",
						"ExceptionRecordRerunValidator_2", "fi-dhc-opplugin", new Object[0]));
			}
			String excType = dynamicObject.getString("exctype");
			ExceptionTypeEnum exceptionType = ExceptionTypeEnum.getExceptionType(excType);
			if (exceptionType == null) {
				// 异常类型错误
				addErrorMessage(dataEntity, ResManager.loadKDString("该异常类型错误",
						"ExceptionRecordRerunValidator_5", "fi-dhc-opplugin", new Object[0]));
			}

			// Records of type INIT_DATA_ERROR are exempt from the bill checks; an unknown type
			// (null) is not equal to it, so such a record gets these checks in addition to the
			// type error.
			if (exceptionType != ExceptionTypeEnum.INIT_DATA_ERROR) {
				String billNumber = dynamicObject.getString("billnumber");
				if (billNumber == null || billNumber.isEmpty()) {
					// 单据编号为空
					addErrorMessage(dataEntity, ResManager.loadKDString("单据编码为空",
							"ExceptionRecordRerunValidator_3", "fi-dhc-opplugin", new Object[0]));
				}
				Long billId = dynamicObject.getLong("billid");
				// A bill id of 0 counts as no linked bill.
				if (billId.equals(0L)) {
					// 该异常数据未关联单据
					addErrorMessage(dataEntity, ResManager.loadKDString("该异常数据未关联单据",
							"ExceptionRecordRerunValidator_4", "fi-dhc-opplugin", new Object[0]));
				}
			}
		}
	}
}
