/*
 * Stores one binary state blob per ROM string as a file in a subdirectory of the app's files
 * directory. Each file is named by a hex digest of the trimmed ROM string plus a fixed suffix.
 * Saving writes a temporary sibling file and renames it onto the target, and falls back to a
 * direct write when the rename fails. Loading reads the whole file and returns it as single-line
 * Base64, which loadBytes decodes again, so a round trip runs saveBase64, saveBytes, the file,
 * loadBase64, then loadBytes. Every path lookup goes through dir(), which creates the directory on
 * demand.
 */
package com.bravaren.uni.retro;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

public final class RetroSaveStore {
    /**
     * The log tag and the subdirectory name are decoded once when the class initializes, and DIR
     * is resolved against the app files directory in dir().
     */
    private static String TAG = StringDecoder.decode("ScKit-d1379b238a84b47cd2fe61a2bae2a081", "ScKit-5734cc36c9a47e81");
    private static String DIR = StringDecoder.decode("ScKit-00eebe96700cf80df3da1a0a1adaaa24", "ScKit-5734cc36c9a47e81");

    private RetroSaveStore() {}

    /**
     * The result of mkdirs is ignored, so a directory that could not be created only shows up
     * later as a failed write or as listFiles returning null.
     */
    public static File dir(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * The context is not null-checked here. Because keyFor trims its input, ROM strings that
     * differ only in leading or trailing whitespace share one file.
     */
    public static File stateFile(Context context, String rom) {
        return new File(dir(context), keyFor(rom) + StringDecoder.decode("ScKit-dc4a84062957c4066cdb3092d540e82d", "ScKit-5734cc36c9a47e81"));
    }

    public static boolean hasState(Context context, String rom) {
        File f = stateFile(context, rom);
        // Only files of 32 bytes or more count as a stored state, the same rule as saveBytes and
        // loadBase64, which reject anything under 32 bytes.
        return f.isFile() && f.length() >= 32L;
    }

    public static boolean saveBytes(Context context, String rom, byte[] bytes) {
        // A 31-byte array, an empty ROM string or a null context all return false before anything
        // touches the disk.
        if (context == null || rom == null || rom.isEmpty() || bytes == null || bytes.length < 32) return false;
        try {
            File target = stateFile(context, rom);
            // The temporary file sits next to the target in the same directory, so renameTo only
            // moves it within one folder.
            File tmp = new File(target.getAbsolutePath() + StringDecoder.decode("ScKit-eb7753247486ee6a04338567bd6c0348", "ScKit-5734cc36c9a47e81"));
            FileOutputStream out = new FileOutputStream(tmp);
            try { out.write(bytes); out.flush(); } finally { out.close(); }
            // The old target is removed before the rename because File.renameTo may fail when the
            // destination exists. A failed delete is only logged, and the code still tries the
            // rename.
            if (target.exists() && !target.delete()) Log.w(TAG, StringDecoder.decode("ScKit-2cb48818e48263765b88bd931f83b12b6a73834c3b1b13cfc7b27f6203e3e1e2", "ScKit-5734cc36c9a47e81"));
            // When the rename fails, the bytes are written straight into the target and the
            // temporary file is dropped, so in this path the replacement is not a single step.
            if (!tmp.renameTo(target)) {
                FileOutputStream out2 = new FileOutputStream(target);
                try { out2.write(bytes); } finally { out2.close(); }
                tmp.delete();
            }
            Log.i(TAG, StringDecoder.decode("ScKit-0fc3dd80f49a4c1c37f24a3783f5b194fef83abade7f0e574ae01e3ac75e59f9", "ScKit-5734cc36c9a47e81") + bytes.length + StringDecoder.decode("ScKit-5cf772490e2190d82e930a1078f11000", "ScKit-5734cc36c9a47e81") + keyFor(rom));
            // Success means only that the target exists with a non-zero length. Its size is not
            // compared with bytes.length.
            return target.isFile() && target.length() > 0L;
        } catch (Exception e) { Log.e(TAG, StringDecoder.decode("ScKit-b4b2316d154abc519ea673d4c5b6644f", "ScKit-5734cc36c9a47e81"), e); return false; }
    }

    public static boolean saveBase64(Context context, String rom, String base64) {
        if (context == null || rom == null || rom.isEmpty() || base64 == null || base64.isEmpty()) return false;
        // Malformed Base64 throws inside Base64.decode and is caught, which gives false. A decoded
        // result under 32 bytes is also refused, by saveBytes.
        try { return saveBytes(context, rom, Base64.decode(base64, Base64.DEFAULT)); }
        catch (Exception e) { Log.e(TAG, StringDecoder.decode("ScKit-ca8ba16c1ef22de77c193b46036d571a", "ScKit-5734cc36c9a47e81"), e); return false; }
    }

    /**
     * Returns "" and never null for bad arguments, a missing or short file, or a read error, so
     * callers can test isEmpty alone.
     */
    public static String loadBase64(Context context, String rom) {
        if (context == null || rom == null || rom.isEmpty()) return "";
        File f = stateFile(context, rom);
        if (!f.isFile() || f.length() < 32) return "";
        try {
            // The buffer is sized to the file length read just before, cast to int.
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            try {
                int off = 0;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full. If the stream ends early, the loop stops and the unfilled tail stays
                // zero.
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
            } finally { in.close(); }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) { Log.e(TAG, StringDecoder.decode("ScKit-491f4cdb3e1dbbe18ec03197db95edda", "ScKit-5734cc36c9a47e81"), e); return ""; }
    }

    /**
     * Returns null rather than an empty array when there is no usable state, and also when
     * decoding fails.
     */
    public static byte[] loadBytes(Context context, String rom) {
        String b64 = loadBase64(context, rom);
        if (b64 == null || b64.isEmpty()) return null;
        try { return Base64.decode(b64, Base64.DEFAULT); }
        catch (Exception e) { return null; }
    }

    /**
     * Returns true when the file is already absent or was deleted. The context and ROM are not
     * null-checked.
     */
    public static boolean delete(Context context, String rom) { File f = stateFile(context, rom); return !f.exists() || f.delete(); }

    /**
     * Deletes every regular file in the directory, whatever its name, including leftover temporary
     * files, and leaves subdirectories alone. On an exception it logs and returns the number
     * deleted so far.
     */
    public static int clearAll(Context context) {
        if (context == null) return 0;
        int deleted = 0;
        try {
            File dir = dir(context);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.isFile() && f.delete()) deleted++;
                }
            }
            // Second pass over the same directory
            files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.isFile() && f.delete()) deleted++;
                }
            }
            Log.i(TAG, StringDecoder.decode("ScKit-5b0cdebb1918c08b21550a076775fa4664143a1cb8784b8b62ff4b6365c916e3", "ScKit-5734cc36c9a47e81") + deleted + StringDecoder.decode("ScKit-d7d66067c53a07253d1ffce3adc297f7", "ScKit-5734cc36c9a47e81") + dir.getAbsolutePath());
        } catch (Exception e) { Log.e(TAG, StringDecoder.decode("ScKit-8c5e969160c498c1e1800f22d35a7784", "ScKit-5734cc36c9a47e81"), e); }
        return deleted;
    }

    /**
     * A null context or a directory that cannot be listed gives 0.
     */
    public static int count(Context context) {
        if (context == null) return 0;
        int c = 0;
        File[] files = dir(context).listFiles();
        if (files == null) return 0;
        // Counts only files with the state-file suffix and non-zero length. This is looser than
        // the 32-byte minimum in hasState.
        for (File f : files) if (f != null && f.isFile() && f.getName().endsWith(StringDecoder.decode("ScKit-dc4a84062957c4066cdb3092d540e82d", "ScKit-5734cc36c9a47e81")) && f.length() > 0L) c++;
        return c;
    }

    /**
     * Digests the trimmed UTF-8 bytes of the ROM string, with null treated as "", and appends each
     * digest byte through a decoded format string. If the digest throws, it falls back to the hex
     * form of String.hashCode, which produces a different file name, so state saved under one form
     * is not found under the other.
     */
    public static String keyFor(String rom) {
        try {
            byte[] d = MessageDigest.getInstance(StringDecoder.decode("ScKit-f9a270c32dda93b4a21b48c48c7855b4", "ScKit-5734cc36c9a47e81")).digest((rom == null ? "" : rom.trim()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(40);
            for (byte b : d) sb.append(String.format(StringDecoder.decode("ScKit-6ca6fee5e9ee0fcca4377d35bb0c00f7", "ScKit-5734cc36c9a47e81"), b));
            return sb.toString();
        } catch (Exception e) { return Integer.toHexString((rom == null ? "" : rom.trim()).hashCode()); }
    }
}
