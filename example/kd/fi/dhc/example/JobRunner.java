/*
 * Does the host platform's part for the three jobs: stores the rows of the JSON file named by
 * its argument, runs its operations in order through OperationServiceHelper, and prints each
 * operation's errors and the entity's rows as the store holds them afterwards.
 */
package kd.fi.dhc.example;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 示例运行器 - 代替宿主平台执行操作
 */
public class JobRunner {
    /**
     * args[0] must name a UTF-8 JSON object with a "data" object, from entity name to an array of
     * rows, and an "operations" array. The data is saved before any operation runs, so that
     * operations given by id can load those rows.
     */
    public static void main(String[] args) throws IOException {
        JsonObject file;
        try (Reader reader = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
            file = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // SaveServiceHelper.save writes the rows straight into the store without any plug-in or
        // validator, so seed rows are not checked. Rows without an id get the next free id of
        // their table.
        for (Map.Entry<String, JsonElement> table : file.getAsJsonObject("data").entrySet()) {
            SaveServiceHelper.save(rows(table.getKey(), table.getValue().getAsJsonArray()));
        }
        for (JsonElement element : file.getAsJsonArray("operations")) {
            JsonObject operation = element.getAsJsonObject();
            String entity = operation.get("entity").getAsString();
            String operationKey = operation.get("operation").getAsString();
            // When "ids" is present it wins over "data". The ids are then loaded from the store
            // the way a list hands them in; otherwise the rows are passed as a form would pass
            // them.
            Object[] rowsOrIds = operation.has("ids") ? ids(operation.getAsJsonArray("ids"))
                    : rows(entity, operation.getAsJsonArray("data"));
            OperationResult result = OperationServiceHelper.executeOperate(operationKey, entity, rowsOrIds,
                    OperateOption.create());
            // A failed operation prints a bare colon, and its errors follow one per line, keyed by
            // the pk of the failing row.
            System.out.println(entity + " " + operationKey + (result.isSuccess() ? ": success" : ":"));
            for (ValidationErrorInfo error : result.getAllErrorInfo()) {
                System.out.println("  error, id " + error.getPkValue() + ": " + error.getMessage());
            }
            // Prints every row of the entity's table after the operation, not only the rows it
            // touched. table() creates an empty table for an entity with no rows yet.
            for (DynamicObject row : SaveServiceHelper.table(entity).values()) {
                System.out.println("  " + row);
            }
        }
    }

    /**
     * Each id goes through value, so a JSON 11 becomes the Long 11 that the store's id lookup
     * expects.
     */
    private static Object[] ids(JsonArray json) {
        Object[] ids = new Object[json.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = value(null, json.get(i));
        }
        return ids;
    }

    private static DynamicObject[] rows(String entity, JsonArray json) {
        DynamicObject[] rows = new DynamicObject[json.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = row(entity, json.get(i).getAsJsonObject());
        }
        return rows;
    }

    /**
     * A nested JSON object becomes a row whose entity name is the field key. For example,
     * "billaccessed": {"id": 1} becomes a row of entity "billaccessed" with id 1L, which dotted
     * reads such as "billaccessed.id" go through.
     */
    private static DynamicObject row(String entity, JsonObject json) {
        DynamicObject row = new DynamicObject(entity);
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            row.set(field.getKey(), value(field.getKey(), field.getValue()));
        }
        return row;
    }

    /** A JSON object is a reference; whole numbers are Long. */
    private static Object value(String name, JsonElement json) {
        if (json.isJsonObject()) {
            return row(name, json.getAsJsonObject());
        }
        if (json.isJsonNull()) {
            return null;
        }
        // A JSON array is neither an object, null nor a primitive, so Gson throws
        // IllegalStateException here.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            // A whole number is returned as a Long, so getLong and id lookups work on it. For
            // example, 11 gives 11.0, which equals rint(11.0), so 11L comes back; 2.5 differs from
            // rint(2.5) and stays the Double 2.5.
            if (number == Math.rint(number)) {
                return primitive.getAsLong();
            }
            return number;
        }
        return primitive.getAsString();
    }
}
