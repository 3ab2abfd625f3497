/*
 * Stands in for the host platform: runs an operation on rows, or on ids loaded from the store,
 * through the plug-in that src/main/resources/opplugins.properties binds to it: its fields, its
 * validators, its transaction, then the platform's save for the operation "save".
 */
package kd.bos.servicehelper.operation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperationServiceHelper {
    private static final Properties BINDINGS = new Properties();

    static {
        try (InputStream in = OperationServiceHelper.class.getResourceAsStream("/opplugins.properties")) {
            BINDINGS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows (DynamicObject) are what a form hands in; ids are what a list hands in. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] rowsOrIds,
            OperateOption option) {
        OperationResult result = new OperationResult();
        AbstractOperationServicePlugIn plugIn = createPlugIn(entityNumber + "." + operationKey);
        PreparePropertysEventArgs properties = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        properties.getFieldKeys().add("id");
        if (plugIn != null) {
            plugIn.setOperationResult(result);
            plugIn.onPreparePropertys(properties);
        }
        List<DynamicObject> rows = new ArrayList<>();
        for (Object item : rowsOrIds) {
            if (item instanceof DynamicObject) {
                rows.add((DynamicObject) item);
                continue;
            }
            List<DynamicObject> loaded = QueryServiceHelper.query(entityNumber,
                    String.join(",", properties.getFieldKeys()), new QFilter[] {new QFilter("id", "=", item)});
            if (loaded.isEmpty()) {
                result.addErrorInfo(new ValidationErrorInfo("", item, 0, 0, "", "",
                        "数据不存在：" + entityNumber + " " + item, ErrorLevel.Error));
            }
            rows.addAll(loaded);
        }
        if (plugIn != null) {
            plugIn.onAddValidators(validators);
        }
        for (AbstractValidator validator : validators.getValidators()) {
            rows.removeAll(validator.run(rows, result));
        }
        if (!rows.isEmpty()) {
            BeginOperationTransactionArgs args = new BeginOperationTransactionArgs(rows.toArray(new DynamicObject[0]));
            if (plugIn != null) {
                plugIn.beginOperationTransaction(args);
            }
            // Only the operation save changes the in-memory store in this stub, while on the
            // platform other operations, such as delete, also change stored data.
            if ("save".equals(operationKey)) {
                SaveServiceHelper.save(args.getDataEntities());
            }
        }
        return result;
    }

    /**
     * Each operation gets at most one plug-in here, read from a properties file, whereas the
     * platform can register several plug-ins on one operation.
     */
    private static AbstractOperationServicePlugIn createPlugIn(String binding) {
        String type = BINDINGS.getProperty(binding);
        try {
            return type == null ? null : (AbstractOperationServicePlugIn) Class.forName(type).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
