/*
 * Stands in for the host platform: queries the in-memory store of SaveServiceHelper. Null
 * filters match every row.
 */
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {
    /** Copies of the matching rows, holding the selected fields. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject stored : SaveServiceHelper.table(entityName).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(stored))) {
                DynamicObject row = new DynamicObject(entityName);
                for (String field : selectFields.split(",")) {
                    row.set(field.trim(), stored.get(field.trim()));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !query(entityName, "id", filters).isEmpty();
    }
}
