/*
 * Because it is retained at run time, the key stays readable through reflection while the app
 * runs.
 */
package cn.zenbedex.android.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DataHolder field that PayloadBuilder writes into the payload under key().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    /**
     * Each marked field names its own key. Nothing here stops two fields from sharing a key.
     */
    String key();
}
