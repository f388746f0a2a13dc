/*
 * Robolectric unit tests for the retro helpers that need no screen: RetroSaveStore's byte states,
 * RetroContinueStore's recent list, ZeusRetroUrls' overrides, CoreDownloader's cached cores and
 * RetroTvFocus's focus links. The stores write through the application context from
 * RuntimeEnvironment, and the tests read results back through the same public methods.
 */
package com.bravaren.uni.retro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class RetroStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveStoreKeepsStatesOf32BytesOrMore() {
        // 40 bytes is above the 32-byte minimum named in the test; 31 bytes must fail.
        byte[] state = new byte[40];
        Arrays.fill(state, (byte) 7);
        assertTrue(RetroSaveStore.saveBytes(context, "md/sonic.md", state));
        // Lookups trim the rom path, so the spaced key finds the same state.
        assertTrue(RetroSaveStore.hasState(context, " md/sonic.md "));
        assertArrayEquals(state, RetroSaveStore.loadBytes(context, "md/sonic.md"));
        // A Base64 round trip into a second key yields the same bytes, so count sees two states.
        assertTrue(RetroSaveStore.saveBase64(context, "snes/smw.sfc", RetroSaveStore.loadBase64(context, "md/sonic.md")));
        assertArrayEquals(state, RetroSaveStore.loadBytes(context, "snes/smw.sfc"));
        assertEquals(2, RetroSaveStore.count(context));

        // A state one byte short of the minimum is refused both raw and as Base64, text that is
        // not Base64 is refused, and none of these leaves a state behind.
        assertFalse(RetroSaveStore.saveBytes(context, "gba/short.gba", new byte[31]));
        assertFalse(RetroSaveStore.saveBase64(context, "gba/short.gba", Base64.encodeToString(new byte[31], Base64.NO_WRAP)));
        assertFalse(RetroSaveStore.saveBase64(context, "gba/bad.gba", "@@not base64@@"));
        assertFalse(RetroSaveStore.hasState(context, "gba/short.gba"));
        assertNull(RetroSaveStore.loadBytes(context, "gba/short.gba"));

        assertTrue(RetroSaveStore.delete(context, "md/sonic.md"));
        assertFalse(RetroSaveStore.hasState(context, "md/sonic.md"));
        // Deleting an already deleted state still returns true.
        assertTrue(RetroSaveStore.delete(context, "md/sonic.md"));
        // clearAll returns how many states it removed; only the second key's copy was left.
        assertEquals(1, RetroSaveStore.clearAll(context));
        assertEquals(0, RetroSaveStore.count(context));
    }

    /**
     * The title is the upper-cased rom, and the console label is stored as the entry's type.
     */
    private static void add(Context context, String rom, String console, String code) {
        RetroContinueStore.add(context, rom.toUpperCase(), rom, console, null, code);
    }

    @Test
    public void continueStoreKeepsNewestFirstOncePerRomAndAtMost40() {
        add(context, "a", "Mega Drive", "md");
        add(context, "b", "Super Nintendo", null);
        // Adding a again moves it to the front instead of storing it twice, so the size stays 2.
        add(context, "a", "Mega Drive", "md");
        List<RetroContinueStore.Entry> list = RetroContinueStore.list(context);
        assertEquals(2, list.size());
        assertEquals("a A Mega Drive md", list.get(0).rom + " " + list.get(0).title + " " + list.get(0).type + " " + list.get(0).consoleCode);
        // b has no code, yet the filter finds it through its type, ignoring case.
        assertEquals("b", RetroContinueStore.listForConsole(context, "SUPER NINTENDO").get(0).rom);
        assertEquals("a", RetroContinueStore.listForConsole(context, "MD").get(0).rom);
        assertEquals(1, RetroContinueStore.listForConsole(context, "md").size());
        // An empty filter returns entries of every console.
        assertEquals(2, RetroContinueStore.listForConsole(context, "").size());

        for (int i = 0; i < 45; i++) {
            add(context, "rom" + i, "Mega Drive", "md");
        }
        list = RetroContinueStore.list(context);
        // 47 adds in all are capped at 40, newest first: rom44 leads, rom5 is last, and rom0 to
        // rom4, a and b are gone.
        assertEquals(40, list.size());
        assertEquals("rom44", list.get(0).rom);
        assertEquals("rom5", list.get(39).rom);

        // Overwrites the stored list with text that is not JSON. Reading must then give an empty
        // list, and the next add starts a fresh one.
        context.getSharedPreferences(StringDecoder.decode("ScKit-5b82e3e9e7596c6548c3a456bacf17a318a8d9847220b911aabf70a2a38e6d24", "ScKit-ab653df84dbcfee2"), Context.MODE_PRIVATE)
                .edit().putString(StringDecoder.decode("ScKit-4d29a3bb0c6f0ae9e79f0180d1d0f881", "ScKit-ab653df84dbcfee2"), "{broken").commit();
        assertTrue(RetroContinueStore.list(context).isEmpty());
        add(context, "c", "Game Boy Advance", "gba");
        assertEquals(1, RetroContinueStore.list(context).size());
    }

    @Test
    public void urlsSaveOnlyPresentKeysAndResolveTrimmed() {
        String api = StringDecoder.decode("ScKit-4bbb4947b827d08c25837224fc17d8df", "ScKit-741e817486b2cd94");
        String base = StringDecoder.decode("ScKit-952f91a30d1767d7f52b45d9ae14cb2b", "ScKit-741e817486b2cd94");
        Map<String, String> settings = new HashMap<>();
        settings.put(api, " http://127.0.0.1/catalog.json ");
        settings.put(base, "http://127.0.0.1/roms/");
        ZeusRetroUrls.saveFromSettingsMap(settings);
        settings.clear();
        settings.put(api, null);
        ZeusRetroUrls.saveFromSettingsMap(settings);
        assertEquals("", ZeusRetroUrls.currentApiUrl());
        assertEquals("http://127.0.0.1/roms/", ZeusRetroUrls.getOverrideBaseUrl());

        assertEquals("x", ZeusRetroUrls.resolveApiUrl(" x "));
        assertEquals("", ZeusRetroUrls.resolveApiUrl(" "));
        assertEquals("y", ZeusRetroUrls.resolveBaseUrl("y "));
        assertEquals("", ZeusRetroUrls.resolveBaseUrl(null));
    }

    @Test
    public void coreDownloaderNeedsANameAndReusesALargeCachedCore() throws Exception {
        try {
            CoreDownloader.ensureCore(context, "", null);
            fail();
        } catch (Exception expected) {
            // an empty core name is refused before any download
        }
        File core = new File(CoreDownloader.coresDir(context), "genesis_libretro_android.so");
        try (FileOutputStream out = new FileOutputStream(core)) {
            // A file of 50001 bytes counts as a large cached core, so ensureCore returns its path
            // without a download.
            out.write(new byte[50001]);
        }
        assertEquals(core.getAbsolutePath(), CoreDownloader.ensureCore(context, core.getName(), null));
    }

    @Test
    public void tvFocusLinksTheHeaderAndTheFirstRow() {
        View load = new View(context);
        View drive = new View(context);
        View config = new View(context);
        // Header order is load, drive, config. The outer ends point at themselves, so focus stops
        // there instead of leaving the header.
        RetroTvFocus.linkHeader(load, drive, config);
        assertEquals(drive.getId(), load.getNextFocusRightId());
        assertEquals(load.getId(), load.getNextFocusLeftId());
        assertEquals(config.getId(), config.getNextFocusRightId());
        assertEquals(drive.getId(), config.getNextFocusLeftId());

        LinearLayout row = new LinearLayout(context);
        row.addView(new View(context));
        row.addView(new View(context));
        // Down from config reaches the first row item, up from the second reaches drive, and row
        // items link to each other sideways.
        RetroTvFocus.linkHeaderToRow(load, drive, config, row);
        View first = row.getChildAt(0);
        View second = row.getChildAt(1);
        assertEquals(first.getId(), config.getNextFocusDownId());
        assertEquals(drive.getId(), second.getNextFocusUpId());
        assertEquals(second.getId(), first.getNextFocusRightId());
        assertEquals(first.getId(), second.getNextFocusLeftId());
    }
}
