/*
 * Reruns a failed bill operation: the operation whose key the record keeps in excargument_tag is
 * executed again on the record's bill (entity billtype, id billid). A result that is not a
 * success throws with its message.
 */
package kd.fi.dhc.service;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * 单据操作异常 - 重新执行服务
 */
public class BillOperationExceptionService implements ExceptionService {
    @Override
    public void reRun(DynamicObject exceptionRecord) {
        execute(exceptionRecord, new Object[] {exceptionRecord.getLong("billid")});
    }

    protected void execute(DynamicObject exceptionRecord, Object[] billIds) {
        OperationResult result = OperationServiceHelper.executeOperate(exceptionRecord.getString("excargument_tag"),
                exceptionRecord.getString("billtype"), billIds, OperateOption.create());
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
    }
}
