package home;

import android.view.View;

/**
 * Scrolls the home's content pane to one item and gives that item focus.
 */
public class ScrollRunnable implements Runnable {

    private final HomeFragment fragment;
    private final int position;

    public ScrollRunnable(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        View item = fragment.gamesPane.getChildAt(position);
        if (item == null) {
            return;
        }
        fragment.contentView.scrollTo(0, item.getTop());
        item.requestFocus();
    }
}
