/*
 * Stands in for the host platform: the outcome of an operation, a success when it has no errors.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {
    private final List<ValidationErrorInfo> errors = new ArrayList<>();

    public void addErrorInfo(ValidationErrorInfo error) {
        errors.add(error);
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public String getMessage() {
        return errors.stream().map(ValidationErrorInfo::getMessage).collect(Collectors.joining("\n"));
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return errors;
    }
}
