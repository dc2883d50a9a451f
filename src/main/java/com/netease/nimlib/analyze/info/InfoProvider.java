/*
 * Lets model classes export their data as a JSONObject.
 */
package com.netease.nimlib.analyze.info;

import org.json.JSONObject;

/**
 * 信息可转换为JSON的公共抽象接口
 */
public interface InfoProvider {
    JSONObject toJson();
}
