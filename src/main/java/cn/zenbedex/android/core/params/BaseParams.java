/*
 * Subclasses supply toJson(). toJsonString() only delegates to it, so overriding toJson() changes
 * both.
 */
package cn.zenbedex.android.core.params;

/**
 * A collected value that serializes itself to JSON text.
 */
public abstract class BaseParams {

    public abstract String toJson();

    public String toJsonString() {
        return toJson();
    }
}
