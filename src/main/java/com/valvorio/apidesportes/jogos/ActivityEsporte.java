/*
 * Lists each game object of each console in HomeFragment's static consoles as a focusable text
 * row, followed by its console's label. The array holds whatever the home screen's last successful
 * catalog load stored. Before such a load the screen holds only one message.
 */
package com.valvorio.apidesportes.jogos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravaren.uni.retro.RetroGamesListActivity;

import home.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Todos jogos": every game of every console that the home screen loaded, with its console's label.
 */
public class ActivityEsporte extends Activity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);

        JSONArray consoles = HomeFragment.consoles;
        // A null array, non-object entries and consoles without a games array are skipped rather
        // than failing.
        for (int i = 0; consoles != null && i < consoles.length(); i++) {
            JSONObject console = consoles.optJSONObject(i);
            JSONArray games = console == null ? null : RetroGamesListActivity.games(console);
            for (int j = 0; games != null && j < games.length(); j++) {
                JSONObject game = games.optJSONObject(j);
                if (game != null) {
                    addText(game.optString("name") + " — " + RetroGamesListActivity.label(console)).setFocusable(true);
                }
            }
        }
        if (list.getChildCount() == 0) {
            addText("Nenhum jogo carregado");
        }
    }

    private TextView addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        list.addView(view);
        return view;
    }
}
