/*
 * Shows one console's games as a scrolling list of clickable text rows below a back button and the
 * console's label. onCreate takes the console from the static RetroGamesActivity.selectedConsole
 * and derives its code and label once. It then builds the layout and calls renderGames, which
 * rebuilds gamesList from RetroContinueStore's entries for that code and from the console's own
 * games array. A row click records the game and calls renderGames again, so the recent section
 * updates at once. ActivityEsporte and the home screen's loader also use the static label and
 * games helpers.
 */
package com.bravaren.uni.retro;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

/**
 * The games of the console that RetroGamesActivity.openConsole handed over in selectedConsole:
 * its recent games first, newest first, then all of them.
 */
public class RetroGamesListActivity extends Activity {

    /**
     * Holds the section headers and game rows in display order; renderGames empties and refills
     * it.
     */
    private LinearLayout gamesList;

    private JSONObject console;
    private String label;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation. When no console was handed over, code and label stay empty
        // strings and renderGames shows the no-console message.
        console = RetroGamesActivity.selectedConsole;
        code = console == null ? "" : code(console);
        label = console == null ? "" : label(console);

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(0xFF0F172A);
        body.setPadding(dp(20), dp(14), dp(20), dp(14));

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);

        TextView btnBack = new TextView(this);
        btnBack.setText("Voltar");
        btnBack.setTextColor(Color.WHITE);
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnBack.setPadding(dp(12), dp(4), dp(12), dp(4));
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        RetroTvFocus.styleFocusable(btnBack, 0xFF0E7490, 0xFF155E75);
        topBar.addView(btnBack);

        TextView title = new TextView(this);
        title.setText(label);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dp(16), 0, 0, 0);
        topBar.addView(title);
        body.addView(topBar);

        ScrollView scroll = new ScrollView(this);
        gamesList = new LinearLayout(this);
        gamesList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(gamesList);
        // Height 0 with weight 1 gives the scroll view all the height the top bar leaves, so the
        // bar stays fixed above a long list.
        body.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(body);
        renderGames();
    }

    /** The console's code: the field that the catalog's tiles fall back to for their label. */
    private static String code(JSONObject console) {
        // A missing first key yields the second decoded value instead.
        return console.optString(StringDecoder.decode("ScKit-fd2e6b353e9246a525fd05836252c904",
                "ScKit-384d4e4e8e21eade"), StringDecoder.decode("ScKit-292bc81edaa4788aef435b73d37bd7a7",
                "ScKit-384d4e4e8e21eade"));
    }

    /** The label that the catalog's tile shows for this console. */
    public static String label(JSONObject console) {
        return console.optString(StringDecoder.decode("ScKit-b76b6e55b448f3499c6e0d3f20d5b4f0",
                "ScKit-384d4e4e8e21eade"), code(console));
    }

    /**
     * Returns null when the key is missing or does not hold an array. renderGames, ActivityEsporte
     * and the home loader each check for null before reading it.
     */
    public static JSONArray games(JSONObject console) {
        return console.optJSONArray(StringDecoder.decode("ScKit-99e248f376c076562bd0db36a45844ac",
                "ScKit-384d4e4e8e21eade"));
    }

    private void renderGames() {
        // Needed because each row click calls renderGames again; without it the sections would be
        // appended a second time.
        gamesList.removeAllViews();
        JSONArray games = console == null ? null : games(console);
        // A missing console, a missing games array and an empty one each end with a single message
        // line and no sections.
        if (games == null || games.length() == 0) {
            addLine(console == null ? "Nenhum console escolhido" : "Nenhum jogo neste console");
            return;
        }
        // Filtered by the console code. The store tests show that the match ignores case and also
        // accepts an entry whose type equals the filter.
        List<RetroContinueStore.Entry> recent = RetroContinueStore.listForConsole(this, code);
        if (!recent.isEmpty()) {
            addLine("Jogados recentemente");
            for (RetroContinueStore.Entry e : recent) {
                addGame(e.title, e.rom);
            }
        }
        addLine("Todos os jogos");
        for (int i = 0; i < games.length(); i++) {
            // Non-object entries are skipped, and a missing name or rom becomes an empty string
            // through optString.
            JSONObject game = games.optJSONObject(i);
            if (game != null) {
                addGame(game.optString("name"), game.optString("rom"));
            }
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextColor(0xFF94A3B8);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        line.setTypeface(Typeface.DEFAULT_BOLD);
        line.setPadding(0, dp(14), 0, dp(6));
        gamesList.addView(line);
    }

    private void addGame(final String name, final String rom) {
        TextView row = new TextView(this);
        row.setText(name);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setPadding(dp(14), dp(10), dp(14), dp(10));
        // Enter and D-pad centre click the row too, through RetroTvFocus.
        RetroTvFocus.styleFocusable(row, 0xFF1E293B, 0xFF334155);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label is stored as the entry's type and the code as its consoleCode, which
                // is how the tests read them back. Re-rendering then lists this game at the head
                // of the recent section.
                RetroContinueStore.add(RetroGamesListActivity.this, name, rom, label, null, code);
                renderGames();
            }
        });
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp.bottomMargin = dp(6);
        gamesList.addView(row, rowLp);
    }

    /**
     * Rounds density-independent pixels to whole pixels: at a density of 2.0, dp(20) is 40 and
     * dp(6) is 12.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
