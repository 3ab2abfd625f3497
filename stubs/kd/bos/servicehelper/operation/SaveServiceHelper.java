/*
 * Stands in for the host platform: saves rows into the in-memory store that stands in for the
 * database, one table of rows by id for each entity.
 */
package kd.bos.servicehelper.operation;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static final Map<String, TreeMap<Long, DynamicObject>> STORE = new HashMap<>();

    public static TreeMap<Long, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new TreeMap<>());
    }

    /** Writes each row's values into its stored row; a row without an id gets the next free one. */
    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            TreeMap<Long, DynamicObject> table = table(row.getEntityName());
            Object id = row.getPkValue();
            if (id == null || ((Number) id).longValue() == 0L) {
                id = table.isEmpty() ? 1L : table.lastKey() + 1;
                row.set("id", id);
            }
            DynamicObject stored = table.computeIfAbsent(((Number) id).longValue(), key -> new DynamicObject(row.getEntityName()));
            stored.getValues().putAll(row.getValues());
        }
    }
}
