/*
 * Robolectric tests of the home screen against the catalog served by TestSupport: the console
 * list, switching consoles, the all-games activity, D-pad focus, and the messages shown without a
 * catalog. start builds MainActivity, takes its first fragment as HomeFragment and waits for a
 * given text, so each test begins with the catalog loaded or a message on screen. category waits
 * for all four rows before returning one, because clicks and key presses need real children.
 */
package home;

import static com.valvorio.apidesportes.TestSupport.find;
import static com.valvorio.apidesportes.TestSupport.texts;
import static com.valvorio.apidesportes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvorio.apidesportes.MainActivity;
import com.valvorio.apidesportes.R;
import com.valvorio.apidesportes.TestSupport;
import com.valvorio.apidesportes.jogos.ActivityEsporte;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;
    private HomeFragment home;

    @Rule
    public final ExternalResource catalog = TestSupport.catalogServer();

    private void start(String shown) throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> texts(home.contentView).contains(shown));
    }

    private View category(int position) throws Exception {
        waitFor(() -> home.categoryList.getChildCount() == 4);
        return home.categoryList.getChildAt(position);
    }

    @Test
    public void homeShowsTheConsolesAndTheChosenOnesGames() throws Exception {
        start("Sonic the Hedgehog");
        List<String> names = Arrays.asList("Todos jogos", "Mega Drive", "Super Nintendo", "Game Boy Advance");
        for (int i = 0; i < 4; i++) {
            assertEquals(names.get(i), texts(category(i)).get(0));
        }
        category(2).performClick();
        waitFor(() -> texts(home.contentView).equals(Arrays.asList("Super Mario World", "Donkey Kong Country")));
        assertEquals(1, home.page);
        waitFor(() -> ((ImageView) home.categoryList.getChildAt(1).findViewById(R.id.CampLogo)).getDrawable() != null);
    }

    @Test
    public void todosJogosListsEveryGameOfEveryConsole() throws Exception {
        start("Sonic the Hedgehog");
        category(0).performClick();
        // Clicking row 0 starts ActivityEsporte; Robolectric records the intent instead of
        // launching it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEsporte.class.getName(), intent.getComponent().getClassName());
        List<String> games = texts(Robolectric.buildActivity(ActivityEsporte.class, intent).setup().get().findViewById(android.R.id.content));
        // Seven texts, one per game across all consoles, each labelled as game name, dash,
        // console.
        assertEquals(7, games.size());
        assertTrue(games.contains("Advance Wars — Game Boy Advance"));

        // With the static consoles cleared, a fresh ActivityEsporte has nothing to list and shows
        // its empty message.
        HomeFragment.consoles = null;
        assertTrue(texts(Robolectric.setupActivity(ActivityEsporte.class).getWindow().getDecorView()).contains("Nenhum jogo carregado"));
    }

    private boolean press(View view, int action, int keyCode) throws Exception {
        waitFor(view::isLaidOut);
        view.requestFocus();
        // Returns whether the view handled the key; false lets normal focus search move focus.
        return view.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    @Test
    public void keysKeepFocusInTheListAndMoveRightToTheGames() throws Exception {
        start("Sonic the Hedgehog");
        // Down on the last row is consumed, so focus cannot leave the list downward; on row 1 it
        // is not consumed.
        assertTrue(press(category(3), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(press(category(1), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(category(0), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(category(0).isFocused());
        // Only ACTION_DOWN of right moves focus; the key-up is not handled.
        assertFalse(press(category(0), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(category(0), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        View first = home.gamesPane.getChildAt(0);
        waitFor(first::isFocused);
    }

    @Test
    public void homeSaysWhenItHasNoCatalog() throws Exception {
        TestSupport.setCatalogUrl("");
        start("Configure o endereço do catálogo");
        // A second start with a missing path and status 500 makes the load fail and shows the
        // failure message.
        TestSupport.setCatalogUrl(TestSupport.url("/missing.json"));
        TestSupport.status = 500;
        start("Falha ao carregar o catálogo");
    }
}
