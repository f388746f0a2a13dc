package home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvorio.apidesportes.jogos.adapter.AdpterCatHome;
import com.valvorio.apidesportes.jogos.item.ItemCat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The home screen: the categories on the left, the chosen category's games on the right
 * (contentView). The categories are the retro catalog's consoles, after "Todos jogos".
 */
public class HomeFragment extends Fragment {

    /**
     * The consoles of the last catalog load, handed to ActivityEsporte through this static field.
     */
    public static JSONArray consoles;

    public int page;
    public View contentView;

    final List<ItemCat> categories = new ArrayList<>();
    RecyclerView categoryList;
    LinearLayout gamesPane;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);

        categoryList = new RecyclerView(context);
        categoryList.setLayoutManager(new LinearLayoutManager(context));
        categoryList.setAdapter(new AdpterCatHome(context, categories, this));
        root.addView(categoryList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ScrollView scroll = new ScrollView(context);
        gamesPane = new LinearLayout(context);
        gamesPane.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(gamesPane);
        contentView = scroll;
        root.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        new Thread(new LoadCategoryRunnable(this, 0, 1)).start();
        return root;
    }
}
