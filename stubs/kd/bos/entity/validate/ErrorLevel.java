/*
 * Stands in for the host platform: how grave an operation error is.
 */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
