/*
 * A plain mutable holder. The success flag decides whether data or error is the meaningful field.
 */
package cn.zenbedex.android.core.params;

/**
 * The outcome of collecting one field: the data on success, the error text otherwise.
 */
public class FieldValue {
    public boolean success;
    public Object data;
    public String error;
}
