/*
 * Mutable box holding one long that callers can read and overwrite.
 */
package com.melneza.livemall.config;

public class ValueHolder {
  public long value;
}
