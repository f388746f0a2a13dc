/*
 * Keeps a most-recent-first list of played ROMs as one JSON array string in private
 * SharedPreferences. add builds a new record, puts it at the front, and then copies the older
 * records that have a different rom, stopping at MAX. list parses the array back into Entry
 * objects, and listForConsole and containsRom filter that result. readArray is the shared parse
 * step. Errors and a null context are absorbed, so callers get an empty result or no change.
 */
package com.bravaren.uni.retro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

public final class RetroContinueStore {
    /**
     * Upper bound on stored records, enforced only inside add's copy loop.
     */
    private static final int MAX = 40;
    private static String KEY = StringDecoder.decode("ScKit-4d29a3bb0c6f0ae9e79f0180d1d0f881","ScKit-ab653df84dbcfee2");
    private static String PREFS = StringDecoder.decode("ScKit-5b82e3e9e7596c6548c3a456bacf17a318a8d9847220b911aabf70a2a38e6d24","ScKit-ab653df84dbcfee2");

    private RetroContinueStore() {}

    public static void clear(Context context) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With the key removed, readArray finds no stored value and list returns an empty list.
        sp.edit().remove(KEY).apply();
    }

    public static void add(Context context,
                           String name,
                           String rom,
                           String consoleName,
                           String artUrl,
                           String consoleCode) {
        // The same key is used to write the rom and to match old records for de-duplication, and
        // list reads it back into Entry.rom.
        String romKey = StringDecoder.decode("ScKit-0f54f4b5bc1630ea9b56f7bd5eda5ba2","ScKit-ab653df84dbcfee2");
        // A record needs a non-empty rom, which matches list dropping entries whose rom is empty.
        if (context == null || rom == null || rom.isEmpty()) return;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONArray current = readArray(sp);
            JSONArray next = new JSONArray();
            JSONObject item = new JSONObject();
            item.put(StringDecoder.decode("ScKit-525337ebc5952baebba17b03e2c28859","ScKit-ab653df84dbcfee2"), name != null ? name : StringDecoder.decode("ScKit-e0d717a4deebcf789bb22310164219bd","ScKit-ab653df84dbcfee2"));
            item.put(romKey, rom);
            item.put(StringDecoder.decode("ScKit-69b44c9cff54066e412c83c61e8f4b96","ScKit-ab653df84dbcfee2"), consoleName != null ? consoleName : "");
            item.put(StringDecoder.decode("ScKit-31bf86d9bb924cd1c8f2cd61389287d3","ScKit-ab653df84dbcfee2"), artUrl != null ? artUrl : "");
            // A null consoleCode falls back to consoleName, so listForConsole can still match such
            // records through either field.
            item.put(StringDecoder.decode("ScKit-c5d766730b7fcf6361266532e70a35f5","ScKit-ab653df84dbcfee2"), consoleCode != null ? consoleCode : consoleName);
            // Creation time in milliseconds, read back as Entry.ts.
            item.put(StringDecoder.decode("ScKit-78267b9f123c38f452f109c5bb7dd26a","ScKit-ab653df84dbcfee2"), System.currentTimeMillis());
            next.put(item);
            // Newest entry first, then older ones without duplicates of this rom, capped at MAX
            for (int i = 0; i < current.length(); i++) {
                JSONObject old = current.optJSONObject(i);
                // A record with the same rom is dropped here, so re-adding moves the game to the
                // front. For example, stored [A, B, C] plus add B gives [B, A, C].
                if (old == null || rom.equals(old.optString(romKey))) continue;
                next.put(old);
                // The check runs after each put, and next starts with the new item. So at most 39
                // older records are kept, for 40 in total.
                if (next.length() >= MAX) break;
            }
            // The whole array is replaced in one string, and apply writes it asynchronously.
            sp.edit().putString(KEY, next.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps stored order, newest first. optString gives an empty value for missing keys, so
     * records without a rom are skipped rather than failing the whole list.
     */
    public static List<Entry> list(Context context) {
        List<Entry> out = new ArrayList<>();
        if (context == null) return out;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONArray arr = readArray(sp);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                if (item == null) continue;
                Entry e = new Entry();
                e.title = item.optString(StringDecoder.decode("ScKit-525337ebc5952baebba17b03e2c28859","ScKit-ab653df84dbcfee2"));
                e.rom = item.optString(StringDecoder.decode("ScKit-0f54f4b5bc1630ea9b56f7bd5eda5ba2","ScKit-ab653df84dbcfee2"));
                e.type = item.optString(StringDecoder.decode("ScKit-69b44c9cff54066e412c83c61e8f4b96","ScKit-ab653df84dbcfee2"));
                e.cover = item.optString(StringDecoder.decode("ScKit-31bf86d9bb924cd1c8f2cd61389287d3","ScKit-ab653df84dbcfee2"));
                e.consoleCode = item.optString(StringDecoder.decode("ScKit-c5d766730b7fcf6361266532e70a35f5","ScKit-ab653df84dbcfee2"));
                e.ts = item.optLong(StringDecoder.decode("ScKit-78267b9f123c38f452f109c5bb7dd26a","ScKit-ab653df84dbcfee2"));
                if (!e.rom.isEmpty()) out.add(e);
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    public static List<Entry> listForConsole(Context context, String consoleCode) {
        List<Entry> all = list(context);
        // A null or empty code means no filter. Otherwise the match is case-insensitive against
        // either the stored code or the console name kept in type.
        if (consoleCode == null || consoleCode.isEmpty()) return all;
        List<Entry> out = new ArrayList<>();
        for (Entry e : all) {
            if (consoleCode.equalsIgnoreCase(e.consoleCode) || consoleCode.equalsIgnoreCase(e.type)) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Re-parses the full list on each call. A null rom is never considered present.
     */
    public static boolean containsRom(Context context, String rom) {
        if (rom == null) return false;
        for (Entry e : list(context)) {
            if (rom.equals(e.rom)) return true;
        }
        return false;
    }

    /**
     * A missing value, an empty value, or malformed JSON all yield an empty array, so callers can
     * iterate without checks.
     */
    private static JSONArray readArray(SharedPreferences sp) {
        try {
            String raw = sp.getString(KEY, StringDecoder.decode("ScKit-e30c651a0146728ae44b5812504ff319","ScKit-ab653df84dbcfee2"));
            if (raw == null || raw.isEmpty()) return new JSONArray();
            return new JSONArray(raw);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    /**
     * Plain holder mirroring one JSON record. Here type carries the console name and cover the art
     * URL, and ts is 0 when the record lacks a timestamp.
     */
    public static final class Entry {
        public String title;
        public String rom;
        public String type;
        public String cover;
        public String consoleCode;
        public long ts;
    }
}
