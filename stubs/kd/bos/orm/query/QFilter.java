/*
 * Stands in for the host platform: a condition on one property, with and/or joined onto it left
 * to right. A reference compares by its id; text compares without surrounding blanks.
 */
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private Predicate<DynamicObject> condition;

    public QFilter(String property, String operator, Object value) {
        condition = row -> {
            Object field = row.get(property);
            if (field instanceof DynamicObject) {
                field = ((DynamicObject) field).getPkValue();
            }
            String text = field == null ? null : field.toString().trim();
            switch (operator) {
                case "is null":
                    return field == null;
                case "=":
                    return text != null && text.equals(value.toString().trim());
                case "!=":
                    return text == null || !text.equals(value.toString().trim());
                // Only % works as a wildcard in this stub, whereas the platform's like is handed
                // to SQL, where _ also matches any single character.
                case "like":
                    return text != null && text.matches(Arrays.stream(value.toString().split("%", -1))
                            .map(Pattern::quote).collect(Collectors.joining(".*")));
                case "in":
                    Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                    return text != null && values.stream().anyMatch(v -> text.equals(v.toString().trim()));
                // Other comparison operators the platform accepts, such as > or <, throw
                // IllegalArgumentException in this stub.
                default:
                    throw new IllegalArgumentException(operator);
            }
        };
    }

    public QFilter and(QFilter other) {
        condition = condition.and(other::test);
        return this;
    }

    public QFilter or(QFilter other) {
        condition = condition.or(other::test);
        return this;
    }

    public boolean test(DynamicObject row) {
        return condition.test(row);
    }
}
