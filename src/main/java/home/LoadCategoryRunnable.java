/*
 * Runs on a background thread: reads the catalog address, fetches and parses the catalog, then
 * posts all view work to the main looper. A successful load stores the console array in
 * HomeFragment.consoles and fills the fragment's categories only if they are still empty. It then
 * replaces the games pane with the chosen console's game names and records the page. A blank
 * address or any exception instead replaces the pane with a single message.
 */
package home;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravaren.uni.retro.RetroGamesActivity;
import com.bravaren.uni.retro.RetroGamesListActivity;
import com.bravaren.uni.retro.ZeusRetroUrls;
import com.valvorio.apidesportes.jogos.item.ItemCat;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

/**
 * Fetches the retro catalog off the main thread, fills the home's categories when they are empty,
 * and shows one console's games in the content pane. The catalog holds each console's games whole,
 * so page 1 is all of them.
 */
public class LoadCategoryRunnable implements Runnable {

    private final HomeFragment fragment;
    private final int category;
    private final int page;
    /**
     * Views may only be touched on the main thread, so every UI step goes through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public LoadCategoryRunnable(HomeFragment fragment, int category, int page) {
        this.fragment = fragment;
        this.category = category;
        this.page = page;
    }

    @Override
    public void run() {
        String apiUrl = ZeusRetroUrls.currentApiUrl();
        // No request is made without an address.
        if (apiUrl.isEmpty()) {
            showMessage("Configure o endereço do catálogo");
            return;
        }
        try {
            // Text that is not JSON, or an object without the array key, throws JSONException and
            // ends in the failure message.
            final JSONArray list = new JSONObject(RetroGamesActivity.httpGet(apiUrl))
                    .getJSONArray(StringDecoder.decode("ScKit-729d3da0d98dcf7419e8a0bc3a0e2213",
                            "ScKit-cd5ed2c553c0d0c5"));
            main.post(new Runnable() {
                public void run() {
                    HomeFragment.consoles = list;
                    // Later loads for another category reuse the existing list instead of adding
                    // the entries twice.
                    if (fragment.categories.isEmpty()) {
                        // -1 marks the all-games entry. Console entries carry their index in list,
                        // so a skipped null entry does not shift the numbers that map back to
                        // list.optJSONObject.
                        fragment.categories.add(new ItemCat(-1, "Todos jogos", null));
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject console = list.optJSONObject(i);
                            if (console != null) {
                                fragment.categories.add(new ItemCat(i, RetroGamesListActivity.label(console),
                                        console.optString("logo")));
                            }
                        }
                        fragment.categoryList.getAdapter().notifyDataSetChanged();
                    }
                    fragment.gamesPane.removeAllViews();
                    // For -1 or an index past the end, optJSONObject returns null, which leaves
                    // the pane empty.
                    JSONObject console = list.optJSONObject(category);
                    JSONArray games = console == null ? null : RetroGamesListActivity.games(console);
                    for (int i = 0; games != null && i < games.length(); i++) {
                        JSONObject game = games.optJSONObject(i);
                        if (game != null) {
                            TextView item = addText(game.optString("name"));
                            item.setFocusable(true);
                            // Allowing focus in touch mode lets requestFocus, as ScrollRunnable
                            // uses it, land on these rows.
                            item.setFocusableInTouchMode(true);
                        }
                    }
                    fragment.page = page;
                }
            });
        } catch (Exception e) {
            showMessage("Falha ao carregar o catálogo");
        }
    }

    private void showMessage(final String message) {
        main.post(new Runnable() {
            public void run() {
                fragment.gamesPane.removeAllViews();
                addText(message);
            }
        });
    }

    private TextView addText(String text) {
        LinearLayout pane = fragment.gamesPane;
        TextView view = new TextView(pane.getContext());
        view.setText(text);
        view.setPadding(24, 16, 24, 16);
        pane.addView(view);
        return view;
    }
}
