/*
 * Reruns what an exception record kept as failed; it throws when it fails again.
 */
package kd.fi.dhc.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 异常处理 - 重新执行服务
 */
public interface ExceptionService {
    void reRun(DynamicObject exceptionRecord);
}
