/*
 * Stands in for the host platform: a validator checks the rows of an operation; each row that
 * gets an error message leaves the operation.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private OperationResult result;
    private List<DynamicObject> failed;

    public abstract void validate();

    /** Validates the rows, adds their errors to the result and returns the rows that failed. */
    public List<DynamicObject> run(List<DynamicObject> rows, OperationResult result) {
        dataEntities = rows.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        this.result = result;
        failed = new ArrayList<>();
        validate();
        return failed;
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        Object pkValue = dataEntity.getDataEntity().getPkValue();
        result.addErrorInfo(new ValidationErrorInfo("", pkValue, 0, 0, "", "", message, ErrorLevel.Error));
        failed.add(dataEntity.getDataEntity());
    }
}
