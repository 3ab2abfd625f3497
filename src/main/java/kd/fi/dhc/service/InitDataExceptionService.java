/*
 * Reruns a failed data initialisation: the record's operation is executed again on every bill
 * of billtype that its bill-access configuration takes in, all of them when the configuration
 * has no source field, else those whose source field holds one of its ";"-separated values.
 */
package kd.fi.dhc.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 初始化数据异常 - 重新执行服务
 */
public class InitDataExceptionService extends BillOperationExceptionService {
    @Override
    public void reRun(DynamicObject exceptionRecord) {
        QFilter accessedFilter = new QFilter("id", "=", exceptionRecord.getLong("billaccessed.id"));
        DynamicObject billAccessed = QueryServiceHelper.query("dhc_billaccessed", "datasourcefield, value",
                new QFilter[] {accessedFilter}).get(0);
        String dataSourceField = billAccessed.getString("datasourcefield");
        QFilter billFilter = StringUtils.isBlank(dataSourceField) ? null
                : new QFilter(dataSourceField, "in", billAccessed.getString("value").split(";"));
        Object[] billIds = QueryServiceHelper.query(exceptionRecord.getString("billtype"), "id",
                new QFilter[] {billFilter}).stream().map(DynamicObject::getPkValue).toArray();
        execute(exceptionRecord, billIds);
    }
}
