package com.valvorio.apidesportes.jogos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvorio.apidesportes.R;
import com.valvorio.apidesportes.jogos.ActivityEsporte;
import com.valvorio.apidesportes.jogos.item.ItemCat;

import home.HomeFragment;
import home.LoadCategoryRunnable;
import home.ScrollRunnable;

import java.util.List;

public class AdpterCatHome extends RecyclerView.Adapter<AdpterCatHome.ViewHolder> {

    private Context c;
    private List<ItemCat> ls;
    private HomeFragment fragment;

    private boolean inicio = false;

    public AdpterCatHome(Context c, List<ItemCat> list, HomeFragment fm) {
        this.c = c;
        this.ls = list;
        this.fragment = fm;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView TeamA;
        ImageView CampLogo;
        LinearLayout categorychannel;

        public ViewHolder(View view) {
            super(view);

            TeamA = view.findViewById(R.id.TeamA);
            CampLogo = view.findViewById(R.id.CampLogo);
            categorychannel = view.findViewById(R.id.categorychannel);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_list_contatefut, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is always below ls.size(), because getItemCount returns that same size.
        ItemCat it = this.ls.get(position);
        String teamA = it.getCategoryname();
        String campLogo = it.getLogo();
        // Declared final so the anonymous click listener below can capture the category of this
        // row.
        final int cat = it.getCategory();

        if (teamA != null) {
            holder.TeamA.setText(teamA);
        } else {
            // Holders are recycled, so the text is reset on every bind; without this, a row with
            // no name would keep the previous row's name.
            holder.TeamA.setText("");
        }

        if (campLogo != null && !campLogo.isEmpty()) {
            Glide.with(this.c)
                    .load(campLogo)
                    .into(holder.CampLogo);
        } else {
            // Clearing the image for the same reason stops a recycled row from showing an earlier
            // row's logo while it has no logo URL.
            Glide.with(this.c).clear(holder.CampLogo);
        }

        holder.categorychannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = v.findViewById(R.id.TeamA);
                if (
                        textView != null &&
                                textView.getText() != null &&
                                textView.getText().toString().toLowerCase().contains("todos jogos") &&
                                AdpterCatHome.this.fragment != null)
                {
                    AdpterCatHome.this.fragment.startActivity(new Intent(AdpterCatHome.this.fragment.requireContext(), ActivityEsporte.class));
                } else if (AdpterCatHome.this.fragment != null) {
                    // The page counter is reset before the background load starts, so that
                    // LoadCategoryRunnable begins from page 0 for the new category.
                    fragment.page = 0;
                    new Thread(new LoadCategoryRunnable(fragment,cat,1)).start();
                }
            }
        });

        holder.categorychannel.setOnKeyListener((v, keyCode, event) -> {
            return handleKeyEvent(holder, v, keyCode, event);
        });
    }

    // D-pad navigation: keeps focus on the last item, moves up to the search button from the first, and scrolls right
    private boolean handleKeyEvent(@NonNull ViewHolder holder, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The position is read when the key arrives instead of at bind time, because bind-time
            // positions go stale after the list changes.
            int currentPosition = holder.getAdapterPosition();

            boolean isLastItem = currentPosition == getItemCount() - 1;
            boolean isFirstItem = currentPosition == 0;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isLastItem) {
                        // Consuming DOWN on the last row keeps focus inside the list.
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isFirstItem) {
                        Activity activity = (Activity) v.getContext();
                        View searchButton = activity.findViewById(R.id.action_search);
                        if (searchButton != null) {
                            searchButton.requestFocus();
                        }
                        // The event is consumed even when no search button is found, so focus
                        // stays on the first row.
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Posting defers the scroll until the current key dispatch has finished on the
                    // UI thread.
                    this.fragment.contentView.post(new ScrollRunnable(this.fragment, 0));
                    return true;
            }
        }

        // Key-up events and any unhandled keys fall through to the default focus search.
        return false;
    }

    @Override
    public int getItemCount() {
        return this.ls.size();
    }
}
