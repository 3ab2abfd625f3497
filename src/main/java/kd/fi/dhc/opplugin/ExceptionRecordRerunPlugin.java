/*
 * Runs the rerun operation on exception records. It loads the fields it needs and registers
 * ExceptionRecordRerunValidator to screen records first. Inside the operation transaction, it
 * hands each record to the ExceptionService that ExceptionRerunFactory returns for the record's
 * exception type. Successful records get state "1", and failed ones get state "0" plus an error
 * shown to the user. All records are saved, but only the successful ones continue through the
 * operation.
 */
package kd.fi.dhc.opplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.factory.ExceptionRerunFactory;
import kd.fi.dhc.service.ExceptionService;

/**
 * 异常处理界面 - 重运行 - 后端服务插件
 */
public class ExceptionRecordRerunPlugin extends AbstractOperationServicePlugIn {
    private static final Log log = LogFactory.getLog(ExceptionRecordRerunPlugin.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The operation loads only declared fields, so every field that the validator and the
        // transaction step read must be listed here; billaccessed is needed for the validator's
        // billaccessed.id lookup.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("canretry");
        fieldKeys.add("exctype");
        fieldKeys.add("billtype");
        fieldKeys.add("billid");
        fieldKeys.add("billnumber");
        fieldKeys.add("state");
        fieldKeys.add("retrytime");
        fieldKeys.add("excargument_tag");
        fieldKeys.add("billaccessed");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new ExceptionRecordRerunValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        List<DynamicObject> successDataList = new ArrayList<>();
        for (DynamicObject data : dataEntities) {
            String excType = data.getString("exctype");
            ExceptionTypeEnum exceptionType = ExceptionTypeEnum.getExceptionType(excType);
            // A type code with no matching enum gets an error, but its state and retry time stay
            // unchanged, and it is left out of the success list.
            if (exceptionType == null) {
                // 该异常类型没有实现”重新执行“服务
                String msg = ResManager.loadKDString("该异常类型没有实现”重新执行“服务", "ExceptionRecordRerunPlugin_0",
                        "fi-dhc-opplugin", new Object[0]);
                operationResult.addErrorInfo(buildErrMessage(data.getPkValue(), msg));
            } else {
                ExceptionService service = ExceptionRerunFactory.getService(exceptionType);
                try {
                    // State is set to "1" only after reRun returns without throwing, so a rerun
                    // that throws partway is recorded as "0".
                    service.reRun(data);
                    data.set("state", "1");
                    successDataList.add(data);
                } catch (Exception ex) {
                    log.error("dhc handle exception record error -- ", ex);
                    data.set("state", "0");
                    // 打印异常信息到前端
                    operationResult.addErrorInfo(buildErrMessage(data.getPkValue(), ex.getMessage()));
                } catch (NoClassDefFoundError error) {
                    // 某些方法调用需要其他中间层依赖，如果缺少依赖也会抛出异常
                    log.error("dhc handle exception record error -- not config sdk-fi", error);
                    // NoClassDefFoundError is an Error, not an Exception, so the previous catch
                    // does not see it; this branch turns a missing runtime dependency into state
                    // "0" plus a user-facing message instead of aborting the whole batch.
                    data.set("state", "0");
                    String errorMsg = ResManager.loadKDString("请联系管理员，配置ssc容器节点的sdk-fi依赖。",
                            "ExceptionRecordRerunPlugin_1", "fi-dhc-opplugin", new Object[0]);
                    this.operationResult.addErrorInfo(buildErrMessage(data.getPkValue(), errorMsg));
                }
                // Retry time is stamped on every record that reached a service, whether it
                // succeeded or failed.
                data.set("retrytime", new Date());
            }
        }

        // 仅将执行成功的数据作为后续操作的数据
        e.setDataEntities(successDataList.toArray(new DynamicObject[0]));
        // The full original array is saved, so failed records keep their state "0" and retry time
        // even though setDataEntities above removed them from the rest of the operation.
        SaveServiceHelper.save(dataEntities);
    }

    /**
     * 描述: 返回信息
     *
     */
    private ValidationErrorInfo buildErrMessage(Object pkValue, String msg) {
        // Data and row index are fixed at 0 and the error code is constant, so the result tells
        // records apart only by pkValue.
        return new ValidationErrorInfo("", pkValue, 0, 0, "errorcode_001", "", msg, ErrorLevel.Error);
    }

}
