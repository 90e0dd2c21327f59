/*
 * Shows a dialog listing the screenshot actions from the ss_actions string array. Picking one
 * sends GYSTService the record action together with the chosen index. Both picking and cancelling
 * finish the hosting activity, so it closes along with the dialog.
 */
package com.android.gyst.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.gyst.GYSTService;

import java.util.HashMap;

public final class SSActionDialogFragment extends DialogFragment {

    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(in.aaremm.gyst.R.string.take_ss_action);
        builder.setItems(in.aaremm.gyst.R.array.ss_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pass the chosen action on to GYSTService
                Intent serviceIntent = new Intent(SSActionDialogFragment.this.requireContext(), GYSTService.class);
                serviceIntent.setAction(GYSTService.Companion.getRecordAction());
                // which is the zero-based position of the tapped row in ss_actions, so the
                // service's reading of this extra depends on the order of that array.
                serviceIntent.putExtra("EXTRA_SS_ACTION", which);

                SSActionDialogFragment.this.requireContext().startService(serviceIntent);
                SSActionDialogFragment.this.requireActivity().finish();
            }
        });
        builder.setNegativeButton(getString(in.aaremm.gyst.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SSActionDialogFragment.this.dismiss();
                // Dismissing alone would leave the host activity open once the dialog is gone.
                SSActionDialogFragment.this.requireActivity().finish();
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Empties the view map if it was ever created; a null map is left null.
     */
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
