/*
 * Reads and writes two string preferences, an API URL and a base URL, through PreferenceHolder,
 * and builds absolute ROM URLs from the base one. The getters return "" on a missing value or any
 * exception, so callers never see null. The resolve methods return the trimmed argument or "", and
 * the source methods always return "". saveFromSettingsMap writes only the keys present in the
 * map, and absoluteRom joins a relative ROM path to the stored base URL.
 */
package com.bravaren.uni.retro;

import android.util.Log;

import java.util.Map;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

import unnamed.PreferenceHolder;

public final class ZeusRetroUrls {

    private ZeusRetroUrls() {}

    /**
     * Any exception from the preference lookup yields "".
     */
    public static String getOverrideApiUrl() {
        try {
            String v = PreferenceHolder.prefs().getString(StringDecoder.decode("ScKit-4bbb4947b827d08c25837224fc17d8df", "ScKit-741e817486b2cd94"), "");
            return v == null ? "" : v;
        } catch (Exception e) { return ""; }
    }

    public static String getOverrideBaseUrl() {
        try {
            String v = PreferenceHolder.prefs().getString(StringDecoder.decode("ScKit-952f91a30d1767d7f52b45d9ae14cb2b", "ScKit-741e817486b2cd94"), "");
            return v == null ? "" : v;
        } catch (Exception e) { return ""; }
    }

    /**
     * The trimmed override is logged and returned, and it is empty when none is stored.
     */
    public static String currentApiUrl() {
        String o = getOverrideApiUrl();
        if (o == null) o = "";
        o = o.trim();

        Log.i(StringDecoder.decode("ScKit-fd2dc8acf14ad1565e70bceb5349a8ca", "ScKit-741e817486b2cd94"), o);

        return o;
    }

    public static String sourceApiUrl() { return ""; }

    public static String sourceBaseUrl() { return ""; }

    /**
     * A non-blank argument comes back trimmed, so "  x " gives "x", while null or "   " gives "".
     */
    public static String resolveApiUrl(String fromSettings) {
        if (fromSettings != null) { fromSettings = fromSettings.trim(); if (!fromSettings.isEmpty()) return fromSettings; }
        return "";
    }

    public static String resolveBaseUrl(String fromSettings) {
        if (fromSettings != null) { fromSettings = fromSettings.trim(); if (!fromSettings.isEmpty()) return fromSettings; }
        return "";
    }

    /**
     * Only keys present in the map are written. A key mapped to null stores "", which clears that
     * override.
     */
    public static void saveFromSettingsMap(Map m) {
        if (m == null) return;
        String ko = StringDecoder.decode("ScKit-4bbb4947b827d08c25837224fc17d8df", "ScKit-741e817486b2cd94");
        if (m.containsKey(ko)) saveOne(ko, m.get(ko));
        String kb = StringDecoder.decode("ScKit-952f91a30d1767d7f52b45d9ae14cb2b", "ScKit-741e817486b2cd94");
        if (m.containsKey(kb)) saveOne(kb, m.get(kb));
    }

    private static void saveOne(String k, Object v) {
        String sv = v == null ? "" : v.toString().trim();
        // Values are trimmed before storing. apply() writes in the background, and any exception
        // is dropped.
        try { PreferenceHolder.prefs().edit().putString(k, sv).apply(); } catch (Exception e) {}
    }

    public static String absoluteRom(String romUrl) {
        if (romUrl == null || romUrl.isEmpty()) return "";
        // Strings starting with either decoded prefix are returned unchanged.
        if (romUrl.startsWith(StringDecoder.decode("ScKit-52a5fbb544c209b154f4e22296b10b82", "ScKit-741e817486b2cd94")) || romUrl.startsWith(StringDecoder.decode("ScKit-2d112ed633c48b634bf50c1203555905", "ScKit-741e817486b2cd94"))) return romUrl;
        String baseUrl = "";
        String o = getOverrideBaseUrl();
        if (o != null) { o = o.trim(); if (!o.isEmpty()) baseUrl = o; }
        // With no base URL stored, even a relative path gives "".
        if (baseUrl.isEmpty()) return "";
        // The decoded string is appended to the base when missing. When romUrl starts with it,
        // romUrl's first character is dropped, so for a one-character value the two parts are
        // joined by exactly one copy.
        if (!baseUrl.endsWith(StringDecoder.decode("ScKit-8006d8d8ba301508535dd403a858fdf4", "ScKit-741e817486b2cd94"))) baseUrl += StringDecoder.decode("ScKit-8006d8d8ba301508535dd403a858fdf4", "ScKit-741e817486b2cd94");
        if (romUrl.startsWith(StringDecoder.decode("ScKit-8006d8d8ba301508535dd403a858fdf4", "ScKit-741e817486b2cd94"))) return baseUrl + romUrl.substring(1);
        return baseUrl + romUrl;
    }
}
