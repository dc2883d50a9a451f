package com.melneza.livemall.netease.helper;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
