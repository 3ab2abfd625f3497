/*
 * Enforces uniqueness rules when saving a dhc_billaccessed configuration that has a bill entity
 * (accessedbillnew). A configuration is told apart from others on the same entity either by its
 * business object (accessedbill) or by its source field (datasourcefield) together with its
 * values. Each rule queries dhc_billaccessed for other records on the same entity. The first rule
 * that fails adds one message, and validation goes on with the next record.
 */
package kd.fi.dhc.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 数据接入配置 - 保存校验Validator
 */
public class BillAccessedSaveValidator extends AbstractValidator {
	
	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject dynamicObject = dataEntity.getDataEntity();
			// 业务单据新
			DynamicObject entityBill = dynamicObject.getDynamicObject("accessedbillnew");
			// 业务对象
			DynamicObject objectType = dynamicObject.getDynamicObject("accessedbill");
			
			if(entityBill != null) {
				String dataSourceField = dynamicObject.getString("datasourcefield");
				String dataSourceFieldValue = dynamicObject.getString("datasourcefieldvalue");
				String value = dynamicObject.getString("value");
				// A source field without both of its value fields is incomplete; the two value
				// fields are not required here when the source field is blank.
				if (StringUtils.isNotBlank(dataSourceField) && (StringUtils.isBlank(dataSourceFieldValue) || StringUtils.isBlank(value))) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("请填写“来源字段取值”。", "DHC-E-451381",
									"fi-dhc-opplugin", new Object[0]));
					continue;
				}
				
				// 查询重复值过滤
				QFilter q1 = new QFilter("accessedbillnew", "=", entityBill.getPkValue());
				// For an already saved record, the filter excludes its own id so the record is not
				// counted as its own duplicate; a new record with pk 0 needs no exclusion.
				if (dynamicObject.getPkValue() != null && (Long) dynamicObject.getPkValue() != 0L) {
					q1.and(new QFilter("id", "!=", dynamicObject.getPkValue()));
				}
				
				// 单据实体重复时，当前数据的数据来源字段为空且来源取值为空
				DynamicObjectCollection collection = QueryServiceHelper.query("dhc_billaccessed", "id, number, name", new QFilter[] {q1});
				// If other records share this entity, this one must name a source field; for
				// example, saving a second record for an entity with a blank source field fails
				// here.
				if (collection != null && collection.size() > 0 && StringUtils.isBlank(dataSourceField) && (StringUtils.isBlank(dataSourceFieldValue) || StringUtils.isBlank(value))) {
					addErrorMessage(dataEntity, ResManager.loadKDString("当前基础资料“数据来源字段”和“来源字段取值”不得为空，请修改。", "DHC-E-601625", "fi-dhc-opplugin", new Object[0]));
					continue;
				}
				
				// 同一单据实体下已存在未配置“数据来源字段”的数据
				QFilter q2 = new QFilter("datasourcefield","="," ").or(new QFilter("datasourcefield","is null",""));
				collection = QueryServiceHelper.query("dhc_billaccessed", "id, number, name", new QFilter[] {q1, q2});
				if (collection != null && collection.size() > 0) {
					String message = String.format(ResManager.loadKDString("请修改“名称”为“%1$s”的“接入单据”基础资料的“数据来源字段”和“来源字段取值”。", "DHC-E-502841",
							"fi-dhc-opplugin", new Object[0]),collection.get(0).getString("name"));
					addErrorMessage(dataEntity, message);
					continue;
				}
				
				// “单据实体”和“业务对象”的组合值重复
				if (objectType != null) {
					// 查询重复值过滤
					if (dynamicObject.getPkValue() != null && (Long) dynamicObject.getPkValue() != 0L) {
						q1.and(new QFilter("id", "!=", dynamicObject.getPkValue()));
					}
					QFilter q3 = new QFilter("accessedbill", "=", objectType.getPkValue());
					collection = QueryServiceHelper.query("dhc_billaccessed", "id, number, name", new QFilter[] {q1, q3});
					if (collection != null && collection.size() > 0) {
						addErrorMessage(dataEntity, ResManager.loadKDString("“单据实体”和“业务对象”的组合值重复，请至少修改一项。", "DHC-E-570620",
								"fi-dhc-opplugin", new Object[0]));
						continue;
					}
				}
				
				// “单据实体”、“数据来源字段”、“来源字段取值” 的组合值重复
				if(StringUtils.isNotBlank(dataSourceField) && StringUtils.isNotBlank(dataSourceFieldValue) && StringUtils.isNotBlank(value)) {
					QFilter q3 = new QFilter("datasourcefield", "=", dataSourceField);
					//比较包含的字段值
					QFilter qFilters = getQFilters(value);
					if(qFilters != null) {
						q3.and(qFilters);
					}
					collection = QueryServiceHelper.query("dhc_billaccessed", "id, number, name", new QFilter[] {q1, q3});
					if (collection != null && collection.size() > 0) {
						addErrorMessage(dataEntity, ResManager.loadKDString("“单据实体”、“数据来源字段”、“来源字段取值” 的组合值重复，请至少修改一项。", "DHC-E-234675",
								"fi-dhc-opplugin", new Object[0]));
						continue;
					}
				}
				
				
			}
		}
		
	}
	
	
	/**
	 * Splits value on ";" and, for each token, ORs the conditions that the stored value holds it as a
	 * whole ";"-separated item: equal to it, or LIKE token;%, %;token or %;token;%. For "A;B" a stored
	 * "B" or "C;B" matches, and a stored "BA;" does not.
	 */
	private QFilter getQFilters(String value) {
		// 将字符串转为对应的集合
		List<String>  list = Arrays.stream(value.split(";")).collect(Collectors.toList());
		if (list.size() > 0) {
			//构造查询条件
			QFilter qFilter = new QFilter("value", "=", list.get(0)).or(new QFilter("value", "like", list.get(0) + ";%")).or(
					new QFilter("value", "like", "%;" + list.get(0))).or(new QFilter("value", "like", "%;" + list.get(0) + ";%"));
			for (int i = 1; i < list.size(); i++) {
				qFilter.or(new QFilter("value", "=", list.get(i)).or(new QFilter("value", "like", list.get(i) + ";%")).or(
						new QFilter("value", "like", "%;" + list.get(i))).or(new QFilter("value", "like", "%;" + list.get(i) + ";%")));
			}
			return qFilter;
		}else {
			return null;
		}
	}
}
