/*
 * Gives the rerun service of an exception type.
 */
package kd.fi.dhc.factory;

import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.service.BillOperationExceptionService;
import kd.fi.dhc.service.ExceptionService;
import kd.fi.dhc.service.InitDataExceptionService;

/**
 * 异常重新执行服务工厂
 */
public class ExceptionRerunFactory {
    /**
     * Any type other than INIT_DATA_ERROR, null included, gets the bill-operation service, and
     * each call creates a new service object.
     */
    public static ExceptionService getService(ExceptionTypeEnum exceptionType) {
        if (exceptionType == ExceptionTypeEnum.INIT_DATA_ERROR) {
            return new InitDataExceptionService();
        }
        return new BillOperationExceptionService();
    }
}
