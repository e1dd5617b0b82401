/*
 * Shows a dialog offering White or Black, and on Play starts the matching new game through
 * MainActivity.
 */
package com.veldavia.braziliancheckers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class NewGameDialogFragment extends DialogFragment {
    private String[] colors;
    /**
     * Index of the chosen color. Its default of 0 matches the preselected first item, so pressing
     * Play without a tap starts as White.
     */
    private int result;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        colors = new String[2];
        colors[0] = getResources().getString(R.string.white);
        colors[1] = getResources().getString(R.string.black);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_game);
        builder.setSingleChoiceItems(colors, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result = which;
            }
        });
        builder.setPositiveButton(R.string.play_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Any index other than 0 starts a game as Black.
                if (result == 0)
                    ((MainActivity) getActivity()).newGameWhite();
                else
                    ((MainActivity) getActivity()).newGameBlack();
            }
        });
        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Back presses and outside taps do not dismiss the dialog; only Play or Cancel close it.
        setCancelable(false);

        return builder.create();
    }
}
