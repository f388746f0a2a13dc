/*
 * Fetches a native core library on demand and caches it under the app's files directory.
 * ensureCore returns the cached file if it is larger than 50000 bytes; otherwise it picks an
 * archive base from the device's preferred ABI, downloads the archive, extracts one matching entry
 * and checks the size again. coreForType maps a lower-cased, trimmed file extension to a core name
 * that callers can pass to ensureCore. Both the download and the extraction write to a side file
 * and then rename it over the target, falling back to copyFile if the rename fails. The only
 * shared state is the three decoded static strings and the files on disk.
 */
package com.bravaren.uni.retro;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

public final class CoreDownloader {

    /**
     * Base strings for the download address: ensureCore uses ARM64 when the preferred ABI contains
     * a decoded token, and ARM32 otherwise.
     */
    private static String ARM32 = StringDecoder.decode("ScKit-0805d7cd0b548cc20e803280a2a02025b794157ed28a011a3f97f43c09fc433e54f353201f677a4a0181cbd6e4c1b3e0282e026794b82a379a545f56faa185ed916f4247fe015a2d67bc8f4ed30dc4d9", "ScKit-6aec3067f6fa7c03");
    private static String ARM64 = StringDecoder.decode("ScKit-0805d7cd0b548cc20e803280a2a02025b794157ed28a011a3f97f43c09fc433e54f353201f677a4a0181cbd6e4c1b3e0efe172af795ae8282e9bfdba4646d8ea", "ScKit-6aec3067f6fa7c03");
    private static String TAG = StringDecoder.decode("ScKit-083b0acd0c6f57d63e5d440f7a405ffa", "ScKit-6aec3067f6fa7c03");

    /**
     * Receives status text twice per fetch, once before downloading and once before extracting; it
     * is not called on a cache hit, and a null listener is allowed.
     */
    public interface Progress { void onStatus(String msg); }

    /**
     * All members are static, so no instances are created.
     */
    private CoreDownloader() {}

    /** 核心下载缓存目录 */
    public static File coresDir(Context ctx) {
        // Runs on every call and creates the directory if it is missing; the mkdirs result is
        // ignored, so a failure only shows up later when a file is written into it.
        File d = new File(ctx.getApplicationContext().getFilesDir(), StringDecoder.decode("ScKit-10572a4d87447cb8ae902478184e821b", "ScKit-c846b95d9adfc076"));
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /** 确保某核心库已下载并解压；返回本地绝对路径。 */
    public static String ensureCore(Context ctx, String coreName, Progress p) throws Exception {
        // The name becomes both the cached file name and the archive-name prefix, so a null or
        // empty name is rejected before any disk or network access.
        if (coreName == null || coreName.isEmpty()) {
            throw new Exception(StringDecoder.decode("ScKit-eab71b86bb981d0a924ba22c8af1ae24", "ScKit-6aec3067f6fa7c03"));
        }
        File outSo = new File(coresDir(ctx), coreName);
        // An existing file counts as installed only if it is larger than 50000 bytes; for example,
        // a 30000-byte leftover falls through and is downloaded again and replaced.
        if (outSo.isFile() && outSo.length() > 50000) {
            Log.i(TAG, StringDecoder.decode("ScKit-b4348e04f57587d8bca87e9129fdc349", "ScKit-6aec3067f6fa7c03") + outSo.getAbsolutePath() + StringDecoder.decode("ScKit-09eeb9a620b98884ac433a2653efc1c3", "ScKit-6aec3067f6fa7c03") + outSo.length());
            return outSo.getAbsolutePath();
        }
        // 选 ABI 包
        String abi = preferredAbi();
        // The check is a substring match on the first supported ABI, so any ABI string containing
        // the decoded token selects the ARM64 base.
        String zipBase = abi.contains(StringDecoder.decode("ScKit-8a057874af006626d21d51642a090e07", "ScKit-6aec3067f6fa7c03")) ? ARM64 : ARM32;
        // The archive name is coreName plus a decoded suffix, and the address joins the chosen
        // base, a decoded separator and that archive name.
        String archiveName = coreName + StringDecoder.decode("ScKit-375d2f60c5fcf519663846959831223d", "ScKit-6aec3067f6fa7c03");
        String url = zipBase + StringDecoder.decode("ScKit-b69ffa43854ba23b3cf4b39d91d0a4fa", "ScKit-6aec3067f6fa7c03") + archiveName;
        if (p != null) p.onStatus(StringDecoder.decode("ScKit-5c2e51d65e9a78bcaa4cd2b5aa566c24", "ScKit-6aec3067f6fa7c03") + coreName + StringDecoder.decode("ScKit-b9516da2420406b33dd88febe5e51817", "ScKit-6aec3067f6fa7c03"));
        Log.i(TAG, StringDecoder.decode("ScKit-7d38f21cfc2a77d4bfd8554d9e8e662a", "ScKit-6aec3067f6fa7c03") + url);

        // The archive lands in the cores directory under an extra suffix; download itself streams
        // into a further side file and renames it onto this one only after the body has been read.
        File zipTmp = new File(coresDir(ctx), archiveName + StringDecoder.decode("ScKit-36c3ad23d2eba3170a81ee4e5cdcc4d2", "ScKit-6aec3067f6fa7c03"));
        download(url, zipTmp);

        // Extraction writes to outSo only after a matching entry has been fully copied, so a
        // failure here leaves any previous library in place.
        if (p != null) p.onStatus(StringDecoder.decode("ScKit-c936b900e1ee0913d4ec4894b4b41cc764c6a881a315f34840e282e9ec10ec91", "ScKit-6aec3067f6fa7c03"));
        extractSo(zipTmp, outSo, coreName);
        // A failed delete is ignored; a leftover archive is harmless because download deletes an
        // existing target before renaming onto it.
        try { zipTmp.delete(); } catch (Throwable ignored) {}

        // The size is checked again after extraction with < rather than >, so a result of exactly
        // 50000 bytes is accepted here but is fetched again on the next call, because the cache
        // check then fails.
        if (!outSo.isFile() || outSo.length() < 50000) {
            throw new Exception(StringDecoder.decode("ScKit-534db4ce0c34f061ed7c31f71d2b4830b7a7ed663d7264412786715948bc4d6e", "ScKit-6aec3067f6fa7c03"));
        }
        Log.i(TAG, StringDecoder.decode("ScKit-13b27d65b120795e05c5ffd4e942c19e", "ScKit-6aec3067f6fa7c03") + outSo.getAbsolutePath() + StringDecoder.decode("ScKit-09eeb9a620b98884ac433a2653efc1c3", "ScKit-6aec3067f6fa7c03") + outSo.length());
        return outSo.getAbsolutePath();
    }

    /** 按类型映射到核心名 */
    public static String coreForType(String ext) {
        // A null extension is treated as the default type; any other value is lower-cased with the
        // default locale and trimmed before the comparisons below.
        String defaultType = StringDecoder.decode("ScKit-7008c007a3aa75ed1f203e9d80966192", "ScKit-c846b95d9adfc076");
        String e = ext == null ? defaultType : ext.toLowerCase().trim();
        String secondaryType = StringDecoder.decode("ScKit-c505a54353c597faddd9b4e5cf83656b", "ScKit-c846b95d9adfc076");
        String secondaryTypeAlt = StringDecoder.decode("ScKit-17edf24f300cfdb8d68fa09fa129dcf3", "ScKit-c846b95d9adfc076");
        String secondaryCore = StringDecoder.decode("ScKit-c12fedfb3507758484a86d33467321f26c6fdf5f993e143d4cf61f89b2cc7538", "ScKit-c846b95d9adfc076");
        String defaultCore = StringDecoder.decode("ScKit-0419cf8da8e43c777d20d97727e75d136c6fdf5f993e143d4cf61f89b2cc7538", "ScKit-c846b95d9adfc076");

        // Each branch compares for exact equality against a group of decoded extensions and
        // returns that group's core, checked top to bottom so the first match wins. If nothing
        // matches, a value containing either secondary token gets secondaryCore and everything
        // else gets defaultCore, so the result is never null.
        if (e.equals(defaultType) || e.equals(StringDecoder.decode("ScKit-122dedc92c65d29a53c84a3e13be19e5", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-52fa35488ae6e76fdf55b0486a84e37a", "ScKit-c846b95d9adfc076")))
            return defaultCore;
        if (e.equals(secondaryType) || e.equals(secondaryTypeAlt) || e.equals(StringDecoder.decode("ScKit-0a68b14f5c28bac243f1873656b82261", "ScKit-c846b95d9adfc076")))
            return secondaryCore;
        if (e.equals(StringDecoder.decode("ScKit-5ee5e82d5d3335c3643163598f5f863a", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-cf6d5771613950f08076d3367d12bf56", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-44f91989cb3625de943b0d78bc696086", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-d4523619547b9f6be3355f8b6e9ed4d66c64c7fdf074f2d19cc5b81f1409c47e", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-e1f432421b4521dd301d8bd1e6eadc1e", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-6b3d0292bc04eb3c449e8c41b909833f", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-443da6ed20b13a6dad8581a199687228", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-fb782de4dd599d4ec3edab08297abaa9", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-cf4a093eb5c1f56aacfa1892b51dac03", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-e3c84c7bb68cf26136be2d173063ccef", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-ee27522ea3cf2893d50558d77b538d39b8b34f17f0689cb3bdb437a46204aa97", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-cb95b04bc230e8e4643089513902b155", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-4f03fc35a074b11c89b8be2cbdaadfeb", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-8264a2d4dfd77d8f5b6b40c5b2b57cd5", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-fc4c670e7c47050fa87b98a7442abf98", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-a1b3e6de0abaf8c9a9743f564875494b", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-399cf74ffe0f3a0be7d03d25f41a2d5d", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-1636fdfd3213edf338761de77b307650ef6b162e5c70fb66ebddc2642c4d38ebd4f5952dce51b0cc7ccd680eeb66d382", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-b6dc08190d6a1ef6038ef48a6607a848", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-2b2011a539f6f25289857a67c05fce40", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-1b555b456d3481c2a88bdb387a31b4d0", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-61164861f1551ec184585d82dffec8fa", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-a12bafc682fe4b3384ccdb9d3c23084f233efa0aff1595d04f38e08c4cf01956", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-f3ad66e508753a44596ecea6a7dee1a1", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-7867d00349a4b6b2142022d9341ef79e", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-67baacc0a1cca84ac17a1d0f0d7355906190c3e8c27afe5d884fba15be50ac9a", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-e97545899781bd9ee95d3f390bff72a3", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-157ab3758fca588aaf46e5db3473355a", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-bd1ad61bd6c83efe887ef9c4d94c0a31", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-ad410e8bab3bc1f1c3749ac2037530bd130372036042865dbbdc4caff6ca539c7a4e76b7ba0e28c2b6dd55ef40f546b8", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-e62ccd68edeb6c7cbd170f65b7b30ee6", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-09709ec86cbe0051ff30e725ab5c1415", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-130e6d5fc5b548e67302dbdda0938b58", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-bb656cf0936a00eb1e35d6a31069388b130372036042865dbbdc4caff6ca539c7a4e76b7ba0e28c2b6dd55ef40f546b8", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-a87c425332c03701057726d1c1957ed6", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-70193d0fb7798ba6d6b2ca9bde5681916c6fdf5f993e143d4cf61f89b2cc7538", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-c030d2481bdd9b5fbc0bfec77fa05cf8", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-283d04f3f4c1f2d84ec22212a1b040f9", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-d59ecad9f87a02b1641dca2b48da6806b0a31bf9d5015cdc1899502ee5fce981", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-8861369c147a00ab952403d1433c2054", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-67ec15306acac312a63c579d98bf7f84", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-a39e707a1914a7ea59ae7d26f1c26c34d3ae683e34b73aae255c7ce2f93e2df8", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-fcfeda60ac7819c8433ae269ec27d63a", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-29c2bfeba55e4faa8e8b45eead38af13", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-7767b07ff531368387f18b248512e9a6", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-fa620fca4be8445793671c7a73b7635f6c6fdf5f993e143d4cf61f89b2cc7538", "ScKit-c846b95d9adfc076");
        if (e.equals(StringDecoder.decode("ScKit-78c2bb430b9ec75803f388762406e882", "ScKit-c846b95d9adfc076")) || e.equals(StringDecoder.decode("ScKit-c90068f93e37ec68ac449a850bbaee3d", "ScKit-c846b95d9adfc076")))
            return StringDecoder.decode("ScKit-726f51304fc222bd09ec0c3aedfa971ab6c2c473f73fb87c773aa14e6cd63c6c", "ScKit-c846b95d9adfc076");

        // 无精确匹配时按包含关系回退
        if (e.contains(secondaryType) || e.contains(secondaryTypeAlt))
            return secondaryCore;
        else if (e.contains(defaultType))
            return defaultCore;
        else
            return defaultCore;
    }

    /**
     * Returns the first entry of SUPPORTED_ABIS, which is the device's most preferred ABI. Any
     * Throwable while reading it falls back to the older CPU_ABI field, and then to a decoded
     * constant when that field is null.
     */
    private static String preferredAbi() {
        try {
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) return Build.SUPPORTED_ABIS[0];
        } catch (Throwable ignored) {}
        return Build.CPU_ABI != null ? Build.CPU_ABI : StringDecoder.decode("ScKit-6fb2ec9d24a2143cf56987f3f33d76eb", "ScKit-6aec3067f6fa7c03");
    }

    /**
     * Connects with a 20-second connect timeout and a 120-second read timeout, follows redirects,
     * and sends one decoded request header before the response code is read.
     */
    private static void download(String url, File dst) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(20000);
        con.setReadTimeout(120000);
        con.setInstanceFollowRedirects(true);
        con.setRequestProperty(StringDecoder.decode("ScKit-ef9acdaa0908d8a13f3b9ae24d314c8e", "ScKit-6aec3067f6fa7c03"), StringDecoder.decode("ScKit-32ce4483ae0cd7390fcd50cc7931c667", "ScKit-6aec3067f6fa7c03"));
        // The body streams into this side file so that dst is never left half-written when the
        // connection fails partway through.
        File tmp = new File(dst.getAbsolutePath() + StringDecoder.decode("ScKit-4b09032f38800541428b0f755f3c05ec", "ScKit-6aec3067f6fa7c03"));
        long total = 0;
        try {
            int code = con.getResponseCode();
            // Any status of 400 or above throws with the code and address; lower codes proceed to
            // read the body.
            if (code >= 400) throw new Exception(StringDecoder.decode("ScKit-4f07d569df32278f25acc277dcb69d9a", "ScKit-6aec3067f6fa7c03") + code + StringDecoder.decode("ScKit-2b25fee9f9a8175144ad1c0132c19563", "ScKit-6aec3067f6fa7c03") + url);
            InputStream in = new BufferedInputStream(con.getInputStream());
            try {
                FileOutputStream out = new FileOutputStream(tmp);
                byte[] b = new byte[65536];
                int n;
                // Copies in 64 KiB chunks until read returns -1, adding each chunk length to
                // total; the streams and the connection are closed by the nested finally blocks
                // even when reading throws.
                try { while ((n = in.read(b)) >= 0) { out.write(b, 0, n); total += n; } } finally { out.close(); }
            } finally { in.close(); }
        } finally { con.disconnect(); }
        // An empty body throws before dst is touched; the empty side file stays behind and is
        // truncated by the next attempt.
        if (total <= 0) throw new Exception(StringDecoder.decode("ScKit-06ee98767e51c43cfff90fe5c9516cc9", "ScKit-6aec3067f6fa7c03"));
        if (dst.exists()) dst.delete();
        // The old target is removed first so the rename can succeed; if the rename still fails,
        // the bytes are copied and the side file is deleted.
        if (!tmp.renameTo(dst)) { copyFile(tmp, dst); tmp.delete(); }
    }

    /**
     * Scans the archive entries in order and keeps only the first entry whose base name matches,
     * writing it to a side file that then replaces outSo.
     */
    private static void extractSo(File zip, File outSo, String coreName) throws Exception {
        File tmp = new File(outSo.getAbsolutePath() + StringDecoder.decode("ScKit-4b09032f38800541428b0f755f3c05ec", "ScKit-6aec3067f6fa7c03"));
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        ZipEntry e;
        boolean found = false;
        try {
            while ((e = zin.getNextEntry()) != null) {
                String name = e.getName();
                // Entries without a name are skipped rather than failing the scan.
                if (name == null) continue;
                // Takes the text after the last forward or back slash, so "lib/x/name" and
                // "lib\\x\\name" both reduce to "name"; a name without a slash is used unchanged.
                int sl = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                String base = sl >= 0 ? name.substring(sl + 1) : name;
                // An entry matches on an exact coreName or on a decoded suffix, so a differently
                // named entry that ends with that suffix is still saved under coreName if it comes
                // first.
                if (base.equals(coreName) || base.endsWith(StringDecoder.decode("ScKit-a76093a2526f9427aaf79e3ec23cb0da", "ScKit-6aec3067f6fa7c03"))) {
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] b = new byte[65536]; int n;
                    try { while ((n = zin.read(b)) >= 0) out.write(b, 0, n); } finally { out.close(); }
                    // Stops at the first match, so any later entries that also match are never
                    // read.
                    zin.closeEntry(); found = true; break;
                }
                zin.closeEntry();
            }
        } finally { zin.close(); }
        // If no entry matches, the method throws before outSo is touched; ensureCore's archive
        // delete is skipped in that case, so the downloaded archive stays on disk.
        if (!found) throw new Exception(StringDecoder.decode("ScKit-614a5457bda47ba72bab89159c157ba9823196e4f58b796632ee252dabf47509", "ScKit-6aec3067f6fa7c03") + coreName);
        if (outSo.exists()) outSo.delete();
        // Same replace step as in download: the old target is removed, then the side file is
        // renamed, with a copy-and-delete fallback if the rename fails.
        if (!tmp.renameTo(outSo)) { copyFile(tmp, outSo); tmp.delete(); }
    }

    /**
     * Truncates or creates d and copies s into it in 64 KiB chunks; both streams are closed even
     * if a read or write throws.
     */
    private static void copyFile(File s, File d) throws Exception {
        FileInputStream in = new FileInputStream(s);
        try {
            FileOutputStream out = new FileOutputStream(d);
            byte[] b = new byte[65536]; int n;
            try { while ((n = in.read(b)) >= 0) out.write(b, 0, n); } finally { out.close(); }
        } finally { in.close(); }
    }
}
