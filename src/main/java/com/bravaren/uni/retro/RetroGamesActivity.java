/*
 * Builds a screen entirely in code that downloads a JSON feed of consoles, shows them as a row of
 * colored tiles and opens a game list for the chosen one. onCreate builds the view tree and then
 * calls loadFeed, which fetches with httpGet and parses on a single worker thread. Results and
 * errors go back to the main thread through a Handler, where renderConsoles and updateHero redraw
 * the tile row and the large heading. selectedIndex holds the selection: clicking an unselected
 * tile selects it, while clicking the selected tile or pressing a confirm key opens it.
 * openConsole hands the chosen entry to the next screen through the static selectedConsole field,
 * not through the Intent.
 */
package com.bravaren.uni.retro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

public class RetroGamesActivity extends Activity {

    /**
     * Tag for the Log.e call in loadFeed's failure path, decoded once when the class loads.
     */
    private static String TAG = StringDecoder.decode("ScKit-a80ba70fb000f1c63d2fbcec9c8236c4f613980e5a9703be4a598a2aeacecdac",
            "ScKit-cd5ed2c553c0d0c5");

    /**
     * A single worker thread for network and JSON work, so the UI thread never blocks on the
     * fetch. onDestroy shuts it down, which interrupts a running fetch.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Every view update from the worker goes through main.post, because views may only be touched
     * on the thread that created them.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The three header buttons are kept as fields so that renderConsoles can link them to each
     * rebuilt tile row for focus navigation.
     */
    private TextView btnBack;
    private TextView btnConfig;
    private TextView btnOnline;
    private TextView heroTitle;
    private TextView heroDesc;
    /**
     * statusText and progress are shared by showError and by loadFeed's success path.
     */
    private TextView statusText;
    private ProgressBar progress;
    private LinearLayout consolesRow;

    /**
     * Assigned on the worker thread only after a non-empty list has been parsed, and null until
     * then. Every reader checks for null before use.
     */
    private JSONArray consoles;
    /**
     * Index into consoles of the tile drawn with the white outline. It starts at 0, which matches
     * the updateHero(0) call after loading. It is not range-checked here; optJSONObject returns
     * null for a bad index and the callers then return.
     */
    private int selectedIndex = 0;

    /**
     * Static handoff to the next screen, set in openConsole just before that screen is started.
     */
    public static JSONObject selectedConsole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole layout in code: a FrameLayout root holding a gradient layer with a
        // vertical body stacked over it. loadFeed runs last, so progress and statusText are
        // assigned before any posted result can touch them.
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor(StringDecoder.decode("ScKit-162d23a91d39c1e7a06f71c934602480",
                "ScKit-cd5ed2c553c0d0c5")));

        // FrameLayout draws its children in the order they are added, so this view, added first,
        // sits under the body.
        View glow = new View(this);
        glow.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor(StringDecoder.decode("ScKit-8e7d8f5d4505dd5bfe3c108087b98d57",
                        "ScKit-cd5ed2c553c0d0c5")),
                Color.parseColor(StringDecoder.decode("ScKit-162d23a91d39c1e7a06f71c934602480",
                        "ScKit-cd5ed2c553c0d0c5"))
        }));
        // The gradient layer fills the root behind the content.
        root.addView(glow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // dp converts density-independent units to pixels. For example, at density 2.0, dp(20)
        // gives 40 px.
        body.setPadding(dp(20), dp(14), dp(20), dp(14));
        root.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);

        btnBack = new TextView(this);
        btnBack.setText(StringDecoder.decode("ScKit-c4eb9ecbfb8487f191773524838134ec",
                "ScKit-cd5ed2c553c0d0c5"));
        btnBack.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-4d285dc59f02c744a3806b12a58ad755",
                "ScKit-cd5ed2c553c0d0c5")));
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnBack.setPadding(0, dp(4), dp(16), dp(4));
        btnBack.setOnClickListener(new View.OnClickListener() {
            // Back only closes this screen and returns no result.
            public void onClick(View v) { finish(); }
        });
        topBar.addView(btnBack);

        TextView title = new TextView(this);
        title.setText(StringDecoder.decode("ScKit-5d1b75f368b71d8fe9c009f7954328e2",
                "ScKit-cd5ed2c553c0d0c5"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        topBar.addView(title);

        View gap = new View(this);
        // A zero-width view with weight 1 takes all the spare horizontal space, which pushes the
        // two pill buttons to the right edge of the bar.
        gap.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(gap);

        btnConfig = new TextView(this);
        btnConfig.setText(StringDecoder.decode("ScKit-6b52e47cb9c6a5ee11597fd69a46f1ee",
                "ScKit-cd5ed2c553c0d0c5"));
        btnConfig.setTextColor(Color.WHITE);
        btnConfig.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnConfig.setTypeface(Typeface.DEFAULT_BOLD);
        btnConfig.setPadding(dp(16), dp(10), dp(16), dp(10));
        GradientDrawable settingsBg = new GradientDrawable();
        settingsBg.setCornerRadius(dp(20));
        settingsBg.setColor(Color.parseColor(StringDecoder.decode("ScKit-a126cddd450c522f7118e179d6de7d28",
                "ScKit-cd5ed2c553c0d0c5")));
        btnConfig.setBackground(settingsBg);
        btnConfig.setFocusable(true);
        btnConfig.setClickable(true);
        btnConfig.setOnClickListener(new RetroSettingsClick());
        // The right margin separates this button from the next one.
        LinearLayout.LayoutParams settingsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsLp.rightMargin = dp(16);
        topBar.addView(btnConfig, settingsLp);

        btnOnline = new TextView(this);
        btnOnline.setText(StringDecoder.decode("ScKit-238a492debefacfd601c4495926d9743",
                "ScKit-cd5ed2c553c0d0c5"));
        btnOnline.setTextColor(Color.WHITE);
        btnOnline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnOnline.setTypeface(Typeface.DEFAULT_BOLD);
        btnOnline.setPadding(dp(16), dp(10), dp(16), dp(10));
        GradientDrawable onlineBg = new GradientDrawable();
        onlineBg.setCornerRadius(dp(20));
        onlineBg.setColor(Color.parseColor(StringDecoder.decode("ScKit-6544b1b38786086f7545fffaa09d7ba7",
                "ScKit-cd5ed2c553c0d0c5")));
        btnOnline.setBackground(onlineBg);
        btnOnline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the feed arrives, or when it failed, consoles is null and the button does
                // nothing. After a load it opens whichever tile is selected, index 0 unless the
                // user picked another.
                if (consoles != null && consoles.length() > 0) {
                    openConsole(selectedIndex);
                }
            }
        });
        topBar.addView(btnOnline);
        // Called once all three header views exist. renderConsoles later links the same views to
        // the tile row.
        RetroTvFocus.linkHeader(btnBack, btnConfig, btnOnline);
        body.addView(topBar);

        statusText = new TextView(this);
        statusText.setText(StringDecoder.decode("ScKit-48a20968c2de0ad1b4dc06d027b82503dc61e86c84f7e9609dbd4697308be708",
                "ScKit-cd5ed2c553c0d0c5"));
        statusText.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-b28d44603a8120a3df29938395e53393",
                "ScKit-cd5ed2c553c0d0c5")));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusText.setPadding(0, dp(8), 0, 0);
        body.addView(statusText);

        // The spinner shows from the start until loadFeed's success path or showError hides it.
        progress = new ProgressBar(this);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(dp(36), dp(36));
        progressLp.gravity = Gravity.CENTER_HORIZONTAL;
        progressLp.topMargin = dp(20);
        progress.setLayoutParams(progressLp);
        body.addView(progress);

        LinearLayout hero = new LinearLayout(this);
        hero.setOrientation(LinearLayout.VERTICAL);
        hero.setGravity(Gravity.CENTER_VERTICAL);
        // A height of 0 with weight 1 lets the hero block take all the vertical space the other
        // children leave. This keeps the carousel title and the tile row at the bottom.
        LinearLayout.LayoutParams heroLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        heroLp.topMargin = dp(10);
        hero.setLayoutParams(heroLp);

        heroTitle = new TextView(this);
        heroTitle.setText(StringDecoder.decode("ScKit-670cd5f36106dd52f913d60ff80626a0",
                "ScKit-cd5ed2c553c0d0c5"));
        heroTitle.setTextColor(Color.WHITE);
        heroTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        heroTitle.setTypeface(Typeface.DEFAULT_BOLD);
        hero.addView(heroTitle);

        heroDesc = new TextView(this);
        heroDesc.setText(StringDecoder.decode("ScKit-189807c1745ca9636053137e58666c906f25b5ff98b7473125f0987cfd70e629692c1a55d8e2b18f4dc14dc7e19e449a5e542099b080ba44bf542540c49e5615",
                "ScKit-cd5ed2c553c0d0c5"));
        heroDesc.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-dea8de3abcf1ff0f3ee8eff838364792",
                "ScKit-cd5ed2c553c0d0c5")));
        heroDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        heroDesc.setPadding(0, dp(8), dp(40), 0);
        hero.addView(heroDesc);

        TextView disclaimer = new TextView(this);
        disclaimer.setText(StringDecoder.decode("ScKit-957c2dabd595f1ea8100df65a674a594db96eab7a873f6d7d594ed87899e699d6607f6f9f57fe65bb530c4cb57d87c94",
                "ScKit-cd5ed2c553c0d0c5"));
        disclaimer.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-5891e3f52dea7a77750a3003ac48d3ec",
                "ScKit-cd5ed2c553c0d0c5")));
        disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        disclaimer.setPadding(0, dp(16), 0, 0);
        hero.addView(disclaimer);

        body.addView(hero);

        TextView carouselTitle = new TextView(this);
        carouselTitle.setText(StringDecoder.decode("ScKit-554b963041baddbf5ccb3fd8a968ca55",
                "ScKit-cd5ed2c553c0d0c5"));
        carouselTitle.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-0f58c3087aa9b0c2aa3b1899c6221939",
                "ScKit-cd5ed2c553c0d0c5")));
        carouselTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        carouselTitle.setTypeface(Typeface.DEFAULT_BOLD);
        carouselTitle.setPadding(0, 0, 0, dp(8));
        body.addView(carouselTitle);

        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        // The row sizes to its content inside the scroll view, so tiles beyond the screen width
        // can be scrolled into view sideways.
        consolesRow = new LinearLayout(this);
        consolesRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(consolesRow);
        body.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        loadFeed();
    }

    /**
     * Runs on the io thread. Each of the three early exits posts its own message: no URL
     * available, an empty response body, or a missing or empty list. Any exception (a network
     * failure, an error status that makes getInputStream throw, or malformed JSON) is logged and
     * shown with the exception message appended.
     */
    private void loadFeed() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = ZeusRetroUrls.currentApiUrl();
                    // A null or empty URL is treated as not configured, and no request is made.
                    if (apiUrl == null || apiUrl.isEmpty()) {
                        main.post(new Runnable() {
                            public void run() {
                                showError(StringDecoder.decode("ScKit-d409e263da7378abd61c0f7e332ef761a16a1893dac1193a5143d50f458d3c81e0424d69ea2cf206fd628cba61aecbbc",
                                        "ScKit-cd5ed2c553c0d0c5"));
                            }
                        });
                        return;
                    }
                    String raw = httpGet(apiUrl);
                    if (raw == null || raw.isEmpty()) {
                        main.post(new Runnable() {
                            public void run() {
                                showError(StringDecoder.decode("ScKit-218e08473f0d58c90cc1d7442e285fb2713ac413acc7f919fec655832a78b707",
                                        "ScKit-cd5ed2c553c0d0c5"));
                            }
                        });
                        return;
                    }
                    // The JSONObject constructor throws if the body is not a JSON object, and the
                    // catch below handles that.
                    JSONObject root = new JSONObject(raw);
                    final JSONArray list = root.optJSONArray(StringDecoder.decode("ScKit-729d3da0d98dcf7419e8a0bc3a0e2213",
                            "ScKit-cd5ed2c553c0d0c5"));
                    if (list == null || list.length() == 0) {
                        main.post(new Runnable() {
                            public void run() {
                                showError(StringDecoder.decode("ScKit-f422cc7735262c83d6b67e1871a2aef2",
                                        "ScKit-cd5ed2c553c0d0c5"));
                            }
                        });
                        return;
                    }
                    // Stored before posting, so the runnable below and later clicks work from the
                    // same array.
                    consoles = list;
                    main.post(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                            // The status line starts with the entry count, for example 5 for a
                            // five-entry list, followed by a fixed suffix.
                            statusText.setText(list.length() + StringDecoder.decode("ScKit-cf2079e03431f1224579656dcf21a7662660d7f8a6720c43edd5eddd295e094f",
                                    "ScKit-cd5ed2c553c0d0c5"));
                            renderConsoles();
                            updateHero(0);
                        }
                    });
                } catch (final Exception e) {
                    Log.e(TAG, StringDecoder.decode("ScKit-0f85271877f44ec99070c7d4f2ab4f99",
                            "ScKit-cd5ed2c553c0d0c5"), e);
                    main.post(new Runnable() {
                        public void run() {
                            showError(StringDecoder.decode("ScKit-5db375b732adedf0d4073f0205acaa72",
                                    "ScKit-cd5ed2c553c0d0c5") + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run on the main thread. It hides the spinner and recolors the status text to mark the
     * failure.
     */
    private void showError(String msg) {
        progress.setVisibility(View.GONE);
        statusText.setText(msg);
        statusText.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-527047823159da20e70c698532cca5af",
                "ScKit-384d4e4e8e21eade")));
    }

    /**
     * Rebuilds every tile on each call. It runs after loading and after each selection change, so
     * the outline moves to the new selectedIndex. Entries that are not objects are skipped, but i
     * still counts them, so a tile's index always matches its position in consoles for updateHero
     * and openConsole.
     */
    private void renderConsoles() {
        if (consoles == null) {
            return;
        }
        consolesRow.removeAllViews();
        for (int i = 0; i < consoles.length(); i++) {
            JSONObject item = consoles.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The label falls back to this value, which itself falls back to a fixed default. An
            // entry with no label field therefore shows this other field instead.
            String pastaValue = item.optString(StringDecoder.decode("ScKit-fd2e6b353e9246a525fd05836252c904",
                    "ScKit-384d4e4e8e21eade"), StringDecoder.decode("ScKit-292bc81edaa4788aef435b73d37bd7a7",
                    "ScKit-384d4e4e8e21eade"));
            String label = item.optString(StringDecoder.decode("ScKit-b76b6e55b448f3499c6e0d3f20d5b4f0",
                    "ScKit-384d4e4e8e21eade"), pastaValue);
            String color = item.optString(StringDecoder.decode("ScKit-d5ee42f68078e15c2b86e8f75592b24e",
                    "ScKit-384d4e4e8e21eade"), StringDecoder.decode("ScKit-56674663539de9b67f9380c558e70079",
                    "ScKit-384d4e4e8e21eade"));
            JSONArray games = item.optJSONArray(StringDecoder.decode("ScKit-99e248f376c076562bd0db36a45844ac",
                    "ScKit-384d4e4e8e21eade"));
            // qtd is 0 when the entry has no games array.
            int qtd = games != null ? games.length() : 0;
            LinearLayout tile = new LinearLayout(this);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_VERTICAL);
            tile.setPadding(dp(14), dp(12), dp(14), dp(12));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(16));
            try {
                // Color.parseColor throws IllegalArgumentException on an unrecognised color
                // string. The catch switches to a fixed color so one bad entry cannot stop the row
                // from being built.
                bg.setColor(Color.parseColor(color));
            } catch (Exception ignored) {
                bg.setColor(Color.parseColor(StringDecoder.decode("ScKit-767fa38833331e590552a14e924475a2",
                        "ScKit-384d4e4e8e21eade")));
            }
            // Only the selected tile gets the outline when the row is built. The focus listener
            // below redraws it on focus changes.
            if (selectedIndex == i) {
                bg.setStroke(dp(3), Color.WHITE);
            }
            tile.setBackground(bg);
            // Every tile is a fixed 190 by 88 dp, with a 12 dp gap on its right.
            LinearLayout.LayoutParams tileLp = new LinearLayout.LayoutParams(dp(190), dp(88));
            tileLp.setMargins(0, 0, dp(12), 0);
            tile.setLayoutParams(tileLp);

            TextView labelView = new TextView(this);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            labelView.setMaxLines(2);
            tile.addView(labelView);

            TextView countView = new TextView(this);
            countView.setText(qtd + StringDecoder.decode("ScKit-950e8ef46de044c421ed347b698edda5",
                    "ScKit-384d4e4e8e21eade"));
            countView.setTextColor(Color.parseColor(StringDecoder.decode("ScKit-ea5f79a954913eb0bf19fb530d1f71f3",
                    "ScKit-384d4e4e8e21eade")));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countView.setPadding(0, dp(4), 0, 0);
            tile.addView(countView);

            tile.setFocusable(true);
            // Tiles can take focus from a D-pad and on a touch screen, which lets the focus
            // listener draw the outline in both cases.
            tile.setFocusableInTouchMode(true);
            tile.setClickable(true);
            // The loop index is copied into a final variable so that each listener keeps its own
            // tile's position.
            final int index = i;
            tile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A new drawable is built instead of changing bg. The outline stays when the
                    // tile is focused or selected, so the selected tile keeps its outline after
                    // focus moves away.
                    GradientDrawable focusBg = new GradientDrawable();
                    focusBg.setCornerRadius(dp(16));
                    try {
                        focusBg.setColor(Color.parseColor(color));
                    } catch (Exception e) {
                        focusBg.setColor(Color.parseColor(StringDecoder.decode("ScKit-4dbe06716e9d686b19b583065cb048f1",
                                "ScKit-cd5ed2c553c0d0c5")));
                    }
                    if (hasFocus || selectedIndex == index) {
                        focusBg.setStroke(dp(3), Color.WHITE);
                    }
                    v.setBackground(focusBg);
                }
            });
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two clicks are needed to open a tile. For example, with selectedIndex 0,
                    // clicking tile 2 sets selectedIndex to 2, rebuilds the row and updates the
                    // hero; clicking tile 2 again calls openConsole(2).
                    if (selectedIndex == index) {
                        openConsole(index);
                        return;
                    }
                    selectedIndex = index;
                    renderConsoles();
                    updateHero(index);
                }
            });
            tile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled, so one press does not fire on both down
                    // and up.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    // Confirm keys open the tile at once, whether or not it is selected, unlike a
                    // touch click. Other keys return false so that normal D-pad focus movement
                    // still happens.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                        openConsole(index);
                        return true;
                    }
                    return false;
                }
            });
            consolesRow.addView(tile);
        }
        // Must be repeated after each rebuild, because the tile views it linked last time have
        // just been discarded.
        RetroTvFocus.linkHeaderToRow(btnBack, btnConfig, btnOnline, consolesRow);
    }

    /**
     * Returns quietly on a null list or a non-object entry. Otherwise it fills the heading, the
     * description and the status line from the entry's label and its game count.
     */
    private void updateHero(int index) {
        if (consoles == null) {
            return;
        }
        JSONObject item = consoles.optJSONObject(index);
        if (item == null) {
            return;
        }
        String label = item.optString(StringDecoder.decode("ScKit-b76b6e55b448f3499c6e0d3f20d5b4f0",
                "ScKit-384d4e4e8e21eade"), StringDecoder.decode("ScKit-292bc81edaa4788aef435b73d37bd7a7",
                "ScKit-384d4e4e8e21eade"));
        JSONArray games = item.optJSONArray(StringDecoder.decode("ScKit-99e248f376c076562bd0db36a45844ac",
                "ScKit-384d4e4e8e21eade"));
        int qtd = games != null ? games.length() : 0;
        // Locale.ROOT keeps the uppercasing the same whatever the device language, for example
        // with the Turkish dotted i.
        heroTitle.setText(label.toUpperCase(Locale.ROOT));
        heroDesc.setText(StringDecoder.decode("ScKit-1afd9e41da6a7ae0d6af04031daece55637a37ed22f5551a9258bf875d499b48",
                "ScKit-384d4e4e8e21eade") + label
                + StringDecoder.decode("ScKit-36698a6380996fd77f3e5dd065928db5",
                "ScKit-384d4e4e8e21eade") + qtd
                + StringDecoder.decode("ScKit-2394d862c250e1f6f7a76dd6233893b2f8c6dfb6b2e2b7539390319eeff17ddde18fa4ada35b8a72d0af08dc4c0ce1dd",
                "ScKit-384d4e4e8e21eade"));
        statusText.setText(label
                + StringDecoder.decode("ScKit-8ed68ec855ca4c403962529b96b53499137ca0ae442ca5eccc7d1b4cac2f815d",
                "ScKit-384d4e4e8e21eade"));
    }

    /**
     * Does nothing for an index without an object. It then stores the entry in the static field
     * and starts the list screen with an Intent that carries no extras.
     */
    private void openConsole(int index) {
        if (consoles == null) {
            return;
        }
        JSONObject item = consoles.optJSONObject(index);
        if (item == null) {
            return;
        }
        selectedConsole = item;
        Intent intent = new Intent(this, RetroGamesListActivity.class);
        startActivity(intent);
    }

    /**
     * A blocking call that must not run on the main thread, where Android throws
     * NetworkOnMainThreadException. The connect timeout is 20 s and the read timeout is 45 s. An
     * error status makes getInputStream throw, and the exception reaches the caller.
     */
    public static String httpGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(45000);
        conn.setRequestProperty(StringDecoder.decode("ScKit-0c194805fad527f3e3c39f504a6f0126",
                "ScKit-384d4e4e8e21eade"), StringDecoder.decode("ScKit-776978806fbafcd192b83324e36377a3",
                "ScKit-384d4e4e8e21eade"));
        // Turning caches off makes each load fetch a fresh copy of the feed.
        conn.setUseCaches(false);
        conn.connect();
        try {
            // With no charset given, the reader uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    // Lines are joined again with '\n', so every line ending becomes '\n' and a
                    // non-empty result always ends with one. An empty body returns an empty
                    // string.
                    sb.append(line).append('\n');
                }
            } finally {
                // The inner finally closes the reader even if reading fails. The outer finally
                // then disconnects the connection in every case.
                reader.close();
            }
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, at density 1.5, dp(14) gives 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running fetch and drops any tasks that have not started, before
        // the activity is torn down.
        io.shutdownNow();
        super.onDestroy();
    }
}
