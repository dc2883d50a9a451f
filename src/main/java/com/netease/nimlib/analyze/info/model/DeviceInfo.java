/*
 * Holds hardware and system details of the device and exports them as a JSONObject. The
 * constructor stores its arguments and turns the integer system version into text. toJson writes
 * the stored values under snake_case keys, and toString gives a readable dump.
 */
package com.netease.nimlib.analyze.info.model;

import com.netease.nimlib.analyze.info.InfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public final class DeviceInfo implements InfoProvider {
    private String brand;         // 品牌
    private String model;         // 型号
    private String imei;          // IMEI
    private String mac;           // MAC地址
    private long diskSize;        // 磁盘容量
    private long memorySize;      // 内存容量
    private String systemName;    // 操作系统名称
    private String systemVersion; // 操作系统版本号
    private String rom;           // ROM
    private String language;      // 当前系统语言
    private String timeZone;      // 当前系统时区

    /**
     * Package-private, and the parameter order differs from the field order: rom comes after
     * systemVersion. Positional calls must follow this signature.
     */
    DeviceInfo(String brand, String model, String imei, long diskSize, long memorySize,
               String systemName, int systemVersion, String rom, String language, String timeZone) {
        this.brand = brand;
        this.model = model;
        this.imei = imei;
        this.diskSize = diskSize;
        this.memorySize = memorySize;
        this.systemName = systemName;
        this.rom = rom;
        // Stored as text, so an int 30 becomes "30" and toJson emits it as a JSON string, not a
        // number.
        this.systemVersion = String.valueOf(systemVersion);
        this.language = language;
        this.timeZone = timeZone;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", brand);
            info.put("model", model);
            info.put("imei", imei);
            // The two sizes stay longs and are written as JSON numbers. Null string fields are
            // dropped by put rather than written as null.
            info.put("disk_size", diskSize);
            info.put("memory_size", memorySize);
            info.put("system_name", systemName);
            info.put("system_version", systemVersion);
            info.put("rom", rom);
            info.put("language", language);
            // The key is all lower case, even though the field is named timeZone.
            info.put("timezone", timeZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public final String toString() {
        // String fields are shown in single quotes and the longs without, so a null prints as
        // 'null'.
        return "DeviceInfo{"
                + "brand='" + brand + "'"
                + ", model='" + model + "'"
                + ", imei='" + imei + "'"
                + ", mac='" + mac + "'"
                + ", diskSize=" + diskSize
                + ", memorySize=" + memorySize
                + ", systemName='" + systemName + "'"
                + ", systemVersion='" + systemVersion + "'"
                + ", rom='" + rom + "'"
                + ", language='" + language + "'"
                + ", timeZone='" + timeZone + "'"
                + "}";
    }
}
