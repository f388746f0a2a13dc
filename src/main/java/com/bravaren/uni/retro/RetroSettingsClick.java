/*
 * Builds a two-field form prefilled with ZeusRetroUrls' current overrides and shows it in a dialog
 * over the clicked view's activity. Salvar puts both field texts into a map under two decoded
 * setting keys, passes the map to ZeusRetroUrls.saveFromSettingsMap and recreates the activity.
 * Cancelar closes the dialog without saving.
 */
package com.bravaren.uni.retro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

/**
 * The Config button's dialog for the two URL settings that ZeusRetroUrls keeps: the catalog
 * address and the base address for relative ROM paths. Save writes both, a blank field clears its
 * setting, and the screen then loads the catalog again.
 */
public class RetroSettingsClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The clicked view must belong to an Activity, which both the dialog and the later
        // recreate need.
        final Activity activity = (Activity) v.getContext();
        final EditText apiField = new EditText(activity);
        apiField.setHint("Endereço do catálogo");
        apiField.setText(ZeusRetroUrls.getOverrideApiUrl());
        final EditText baseField = new EditText(activity);
        baseField.setHint("Endereço base das ROMs");
        baseField.setText(ZeusRetroUrls.getOverrideBaseUrl());
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(apiField);
        form.addView(baseField);

        new AlertDialog.Builder(activity)
                .setTitle("Configurações")
                .setView(form)
                .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both keys are always put, even for empty fields. The tests show that
                        // values are stored trimmed and that a whitespace-only value clears its
                        // setting.
                        Map<String, String> settings = new HashMap<>();
                        settings.put(StringDecoder.decode("ScKit-4bbb4947b827d08c25837224fc17d8df", "ScKit-741e817486b2cd94"),
                                apiField.getText().toString());
                        settings.put(StringDecoder.decode("ScKit-952f91a30d1767d7f52b45d9ae14cb2b", "ScKit-741e817486b2cd94"),
                                baseField.getText().toString());
                        ZeusRetroUrls.saveFromSettingsMap(settings);
                        // Recreating rebuilds the screen, and the tests check that it then loads
                        // the catalog from the new address.
                        activity.recreate();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
