/*
 * Robolectric tests of the catalog screen, its error messages, the settings dialog and the games
 * list. TestSupport serves files from FILES over a local server, counts requests in REQUESTS and
 * offers waitFor to poll until background loads show their result. State passes between screens
 * through static fields such as RetroGamesActivity.selectedConsole and through the URL overrides,
 * which the tests set through TestSupport.
 */
package com.bravaren.uni.retro;

import static com.valvorio.apidesportes.TestSupport.FILES;
import static com.valvorio.apidesportes.TestSupport.REQUESTS;
import static com.valvorio.apidesportes.TestSupport.find;
import static com.valvorio.apidesportes.TestSupport.texts;
import static com.valvorio.apidesportes.TestSupport.views;
import static com.valvorio.apidesportes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.valvorio.apidesportes.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class RetroCatalogTest {

    /**
     * ExternalResource runs the catalog server's setup before each test and its teardown after it.
     */
    @Rule
    public final ExternalResource catalog = TestSupport.catalogServer();

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The matched text's parent is the tile that receives clicks and focus.
     */
    private static View tile(Activity activity, String label) {
        return (View) find(root(activity), label).getParent();
    }

    /**
     * setup drives create, start and resume. The catalog then loads in the background, so the
     * helper waits for a known console label.
     */
    private static Activity loaded(ActivityController<RetroGamesActivity> controller) throws Exception {
        Activity activity = controller.setup().get();
        waitFor(() -> find(root(activity), "Game Boy Advance") != null);
        return activity;
    }

    /**
     * Asserts that the games list was the next activity started and returns the label of the
     * console it was handed.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetroGamesListActivity.class.getName(), intent.getComponent().getClassName());
        return RetroGamesListActivity.label(RetroGamesActivity.selectedConsole);
    }

    @Test
    public void catalogShowsTilesAndOpensTheSelectedConsole() throws Exception {
        Activity activity = loaded(Robolectric.buildActivity(RetroGamesActivity.class));
        String games = StringDecoder.decode("ScKit-950e8ef46de044c421ed347b698edda5", "ScKit-384d4e4e8e21eade");
        List<String> texts = texts(root(activity));
        // Each count is followed directly by a decoded suffix, giving one text for 3 games and one
        // for 2.
        assertTrue(texts.contains("3" + games));
        assertTrue(texts.contains("2" + games));
        assertTrue(texts.contains("MEGA DRIVE"));

        // A first click on a tile only selects it, showing its label in capitals and starting
        // nothing; the second click on the same tile opens it.
        tile(activity, "Super Nintendo").performClick();
        assertTrue(texts(root(activity)).contains("SUPER NINTENDO"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        tile(activity, "Super Nintendo").performClick();
        assertEquals("Super Nintendo", opened(activity));

        View gba = tile(activity, "Game Boy Advance");
        waitFor(gba::isLaidOut);
        gba.requestFocus();
        // Enter on a focused tile opens it without the selection step.
        gba.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Game Boy Advance", opened(activity));

        // This decoded button opens the selected tile. That is still the first tile clicked, even
        // after the Enter key opened another.
        find(root(activity), StringDecoder.decode("ScKit-238a492debefacfd601c4495926d9743", "ScKit-cd5ed2c553c0d0c5")).performClick();
        assertEquals("Super Nintendo", opened(activity));
    }

    @Test
    public void catalogErrorsShowTheirTextAndHideTheSpinner() throws Exception {
        String failed = StringDecoder.decode("ScKit-5db375b732adedf0d4073f0205acaa72", "ScKit-cd5ed2c553c0d0c5");
        // Each row holds the catalog path (empty for no address), the served body, and the start
        // of the expected message.
        String[][] cases = {
                {"", "", StringDecoder.decode("ScKit-d409e263da7378abd61c0f7e332ef761a16a1893dac1193a5143d50f458d3c81e0424d69ea2cf206fd628cba61aecbbc", "ScKit-cd5ed2c553c0d0c5")},
                {"/catalog.json", "", StringDecoder.decode("ScKit-218e08473f0d58c90cc1d7442e285fb2713ac413acc7f919fec655832a78b707", "ScKit-cd5ed2c553c0d0c5")},
                {"/catalog.json", "{}", StringDecoder.decode("ScKit-f422cc7735262c83d6b67e1871a2aef2", "ScKit-cd5ed2c553c0d0c5")},
                {"/catalog.json", "not json", failed},
                {"/missing.json", "500", failed},
        };
        for (String[] c : cases) {
            TestSupport.setCatalogUrl(c[0].isEmpty() ? "" : TestSupport.url(c[0]));
            FILES.put("/catalog.json", c[1].getBytes());
            // The 500 row sets the server status, and its path has no file behind it.
            TestSupport.status = c[1].equals("500") ? 500 : 200;
            // Reset so each case counts only its own requests.
            REQUESTS.set(0);
            Activity activity = Robolectric.setupActivity(RetroGamesActivity.class);
            waitFor(() -> texts(root(activity)).stream().anyMatch(t -> t.startsWith(c[2])));
            for (View view : views(root(activity))) {
                // No progress bar may remain once a message is shown.
                assertFalse(view instanceof ProgressBar);
            }
            // Without an address no request is made; otherwise exactly one.
            assertEquals(c[0].isEmpty() ? 0 : 1, REQUESTS.get());
        }
    }

    private static void saveConfig(Activity activity, String api, String base) {
        find(root(activity), StringDecoder.decode("ScKit-6b52e47cb9c6a5ee11597fd69a46f1ee", "ScKit-cd5ed2c553c0d0c5")).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        // The dialog must open prefilled with the stored catalog override.
        assertEquals(ZeusRetroUrls.getOverrideApiUrl(), fields.get(0).getText().toString());
        fields.get(0).setText(api);
        fields.get(1).setText(base);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the Salvar click run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configSavesBothSettingsAndReloadsTheCatalog() throws Exception {
        // A second catalog with one console, under the same array and label keys the app reads,
        // whose label the later wait looks for.
        FILES.put("/other.json", new JSONObject().put(StringDecoder.decode("ScKit-729d3da0d98dcf7419e8a0bc3a0e2213", "ScKit-cd5ed2c553c0d0c5"),
                new org.json.JSONArray().put(new JSONObject().put(StringDecoder.decode("ScKit-b76b6e55b448f3499c6e0d3f20d5b4f0", "ScKit-384d4e4e8e21eade"), "Neo Geo")))
                .toString().getBytes());
        ActivityController<RetroGamesActivity> controller = Robolectric.buildActivity(RetroGamesActivity.class);
        loaded(controller);
        // The spaced base address checks trimming on save.
        saveConfig(controller.get(), TestSupport.url("/other.json"), " http://127.0.0.1:8123/roms/ ");
        assertEquals(TestSupport.url("/other.json"), ZeusRetroUrls.getOverrideApiUrl());
        assertEquals("http://127.0.0.1:8123/roms/", ZeusRetroUrls.getOverrideBaseUrl());
        // The new console's label appearing shows that the recreated screen fetched the new
        // address.
        waitFor(() -> find(root(controller.get()), "Neo Geo") != null);

        // A whitespace-only base clears the override to an empty string.
        saveConfig(controller.get(), TestSupport.url("/other.json"), "  ");
        assertEquals("", ZeusRetroUrls.getOverrideBaseUrl());
    }

    @Test
    public void gamesListRecordsAPlayedGameFirstAmongTheRecentOnes() throws Exception {
        // Hands over the served catalog's first console through the same static field that the
        // catalog screen sets.
        RetroGamesActivity.selectedConsole = new JSONObject(new String(FILES.get("/catalog.json")))
                .getJSONArray(StringDecoder.decode("ScKit-729d3da0d98dcf7419e8a0bc3a0e2213", "ScKit-cd5ed2c553c0d0c5")).getJSONObject(0);
        Activity activity = Robolectric.setupActivity(RetroGamesListActivity.class);
        List<String> texts = texts(root(activity));
        assertTrue(texts.containsAll(Arrays.asList("Mega Drive", "Sonic the Hedgehog", "Streets of Rage 2", "Golden Axe")));

        // One click and one D-pad centre key-up each record a game, and the later of the two must
        // lead the recent section.
        find(root(activity), "Golden Axe").performClick();
        find(root(activity), "Streets of Rage 2").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        texts = texts(root(activity));
        // Checks the four texts after the recent header: both recent games newest first, the
        // all-games header, then the first game of the full list.
        assertEquals(Arrays.asList("Streets of Rage 2", "Golden Axe", "Todos os jogos", "Sonic the Hedgehog"), texts.subList(texts.indexOf("Jogados recentemente") + 1, texts.indexOf("Jogados recentemente") + 5));
        RetroContinueStore.Entry played = RetroContinueStore.list(activity).get(0);
        // The newest stored entry keeps the rom, the console label as type and the console code.
        assertEquals("md/sor2.md Mega Drive md", played.rom + " " + played.type + " " + played.consoleCode);
    }

    @Test
    public void gamesListWithoutGamesSaysSo() throws Exception {
        // A null console and a console with only a label each get their own message.
        RetroGamesActivity.selectedConsole = null;
        assertTrue(texts(root(Robolectric.setupActivity(RetroGamesListActivity.class))).contains("Nenhum console escolhido"));
        RetroGamesActivity.selectedConsole = new JSONObject().put(StringDecoder.decode("ScKit-b76b6e55b448f3499c6e0d3f20d5b4f0", "ScKit-384d4e4e8e21eade"), "Vazio");
        assertTrue(texts(root(Robolectric.setupActivity(RetroGamesListActivity.class))).contains("Nenhum jogo neste console"));
    }
}
