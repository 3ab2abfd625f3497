/*
 * The exception types that an exception record's exctype holds, by code: initialising the data of
 * a bill-access configuration, or an operation on one bill.
 */
package kd.fi.dhc.enums;

/**
 * 异常类型枚举
 */
public enum ExceptionTypeEnum {
    /** 初始化数据异常 */
    INIT_DATA_ERROR("1"),
    /** 单据操作异常 */
    BILL_OPERATION_ERROR("2");

    private final String code;

    ExceptionTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 按编码取异常类型，编码不存在时返回null
     */
    public static ExceptionTypeEnum getExceptionType(String code) {
        for (ExceptionTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
