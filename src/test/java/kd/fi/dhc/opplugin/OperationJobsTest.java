/*
 * Runs the three jobs through OperationServiceHelper and the plug-in bindings, as the host
 * platform does, with the validators' rules that they rest on.
 */
package kd.fi.dhc.opplugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 操作插件 - 作业测试
 */
class OperationJobsTest {
    /**
     * STORE is static and shared by all tests, so it is cleared before each test. Without that,
     * tables would keep rows from earlier tests and new ids would not start at 1.
     */
    @BeforeEach
    void clearStore() {
        SaveServiceHelper.STORE.clear();
    }

    /**
     * The values alternate name and value, and an odd count throws ArrayIndexOutOfBoundsException
     * when the last name has no value.
     */
    static DynamicObject row(String entity, Object... values) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) row.set((String) values[i], values[i + 1]);
        return row;
    }

    /**
     * The name is "E" followed by the id, so ref(1) is named "E1", the text that the mapping error
     * message quotes.
     */
    static DynamicObject ref(long id) {
        return row("ref", "id", id, "name", "E" + id);
    }

    /**
     * The entity is taken from the first row, so all rows must belong to one entity. The joined
     * error messages are "" when every row passes.
     */
    static String save(DynamicObject... rows) {
        return OperationServiceHelper.executeOperate("save", rows[0].getEntityName(), rows, OperateOption.create()).getMessage();
    }

    /**
     * The same text is written to both datasourcefieldvalue and value, and a null objectType
     * leaves accessedbill null.
     */
    static DynamicObject config(long entity, Long objectType, String name, String field, String value) {
        return row("dhc_billaccessed", "name", name, "accessedbillnew", ref(entity), "accessedbill", objectType == null ? null : ref(objectType),
                "datasourcefield", field, "datasourcefieldvalue", value, "value", value);
    }

    /**
     * Each record reruns the operation "submit" on entity "bill" and starts in state "0".
     */
    static DynamicObject record(long id, String type, boolean canRetry, long accessed, long billId, String billNumber) {
        return row("dhc_exceptionrecord", "id", id, "exctype", type, "canretry", canRetry, "billaccessed", ref(accessed), "billtype", "bill",
                "excargument_tag", "submit", "billid", billId, "billnumber", billNumber, "state", "0");
    }

    /**
     * Ids are loaded from the store the way a list hands them in. Each error is returned as
     * "pk:message".
     */
    static List<String> rerun(Object... ids) {
        OperationResult result = OperationServiceHelper.executeOperate("rerun", "dhc_exceptionrecord", ids, OperateOption.create());
        return result.getAllErrorInfo().stream().map(e -> e.getPkValue() + ":" + e.getMessage()).collect(Collectors.toList());
    }

    static DynamicObject stored(String entity, long id) {
        return SaveServiceHelper.table(entity).get(id);
    }

    @Test
    void savesBillAccessedConfigurationUnderItsRules() {
        DynamicObject first = config(1, null, "First", "org", "X;");
        assertEquals("", save(first));
        // The first save into an empty table gives id 1 and writes it back into the same object.
        // That is why saving first again later updates that row, and its own values don't count as
        // a duplicate.
        assertEquals(1L, first.getPkValue());
        assertTrue(save(config(1, null, "C", " ", null)).contains("不得为空"));
        assertEquals("", save(config(3, null, "Plain", null, null)));
        // Entity 3 already has a configuration with no source field, so a second configuration for
        // it is rejected with a message that names "Plain".
        assertTrue(save(config(3, null, "D", "org", "Y")).contains("“Plain”"));
        assertEquals("", save(config(4, 9L, "E", "org", "P")));
        assertTrue(save(config(4, 9L, "F", "org", "Q")).contains("“业务对象”的组合值重复"));
        assertEquals("", save(config(5, null, "G", "org", "C;B;")));
        // Both rows fail. B has no value, and H shares "B" with G's "C;B;", so overlap of single
        // ";"-separated values counts as a duplicate.
        String batch = save(config(2, null, "B", "org", null), config(5, null, "H", "org", "A;B"));
        assertTrue(batch.startsWith("请填写“来源字段取值”。\n") && batch.contains("“来源字段取值” 的组合值重复"));
        assertEquals("", save(config(6, null, "I", "org", "K")));
        // "K;" counts as the same value as "K", so the trailing separator is ignored.
        assertTrue(save(config(6, null, "J", "org", "K;")).contains("组合值重复"));
        assertEquals("", save(config(7, null, "BA", "org", "BA;")));
        // "A" does not clash with "BA;", so values are compared whole and not as substrings.
        assertEquals("", save(config(7, null, "A", "org", "A")));
        assertEquals("", save(first));
        // The seven rows are First, Plain, E, G, I, BA and A; every rejected row stays out of the
        // table.
        assertEquals(7, SaveServiceHelper.table("dhc_billaccessed").size());
    }

    @Test
    void savesOneOperationMappingPerEntity() {
        DynamicObject first = row("dhc_operation", "entity", ref(1));
        assertEquals("", save(first));
        String errors = save(row("dhc_operation", "entity", ref(1)), row("dhc_operation", "entity", ref(1)));
        // The two new rows for E1 each get exactly one error, so the batch yields two message
        // lines and neither row is stored.
        assertTrue(errors.contains("单据实体“E1”已完成") && errors.split("\n").length == 2);
        assertEquals("", save(first));
        assertEquals(1, SaveServiceHelper.table("dhc_operation").size());
    }

    @Test
    void rerunsExceptionRecordsOfEachType() {
        // Record 1 is of type "1", so it reruns submit over the bills of configuration 1 whose org
        // is "A", which is bill 11. Records 2 and 3 are of type "2" and rerun submit on one bill
        // each, and bill 99 does not exist.
        SaveServiceHelper.save(new DynamicObject[] {row("bill", "id", 11L, "org", "A"), row("dhc_billaccessed", "id", 1L, "datasourcefield", "org", "value", "A;"),
                record(1, "1", true, 1, 0, null), record(2, "2", true, 1, 11, "B-11"), record(3, "2", true, 1, 99, "B-99")});
        // The only error is record 3's, whose message is the "数据不存在" text that executeOperate adds
        // when it loads an id it cannot find.
        assertEquals(Arrays.asList("3:数据不存在：bill 99"), rerun(1L, 2L, 3L));
        for (long id = 1; id <= 3; id++) {
            // Records that rerun successfully move to state "1", the failed one stays "0", and all
            // three get a retrytime.
            assertEquals(id < 3 ? "1" : "0", stored("dhc_exceptionrecord", id).getString("state"));
            assertNotNull(stored("dhc_exceptionrecord", id).get("retrytime"));
        }
    }

    @Test
    void validatesExceptionRecordsBeforeRerun() {
        SaveServiceHelper.save(new DynamicObject[] {row("bill", "id", 11L), row("dhc_billaccessed", "id", 1L),
                record(4, "2", false, 1, 11, "B-11"), record(5, "2", true, 77, 11, "B-11"), record(6, "9", true, 1, 0, null),
                record(7, "2", true, 1, 0, ""), record(8, "1", true, 1, 0, null)});
        // One record can collect several errors, and their order is part of the expected result.
        // Record 6 gets three: unknown type "9", null bill number and billid 0. Record 8 gets
        // none, since type "1" needs no bill.
        assertEquals(Arrays.asList("4:不支持“重新执行”操作。", "5:该业务单据未接入报账工作台。", "6:该异常类型错误", "6:单据编码为空", "6:该异常数据未关联单据",
                "7:单据编码为空", "7:该异常数据未关联单据"), rerun(4L, 5L, 6L, 7L, 8L));
        // Configuration 1 has no source field, so record 8 reruns over every stored bill and
        // succeeds.
        assertEquals("1", stored("dhc_exceptionrecord", 8).getString("state"));
    }
}
