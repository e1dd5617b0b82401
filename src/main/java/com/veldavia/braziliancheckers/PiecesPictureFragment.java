/*
 * Lets the user pick one of nine piece skins in a radio-button dialog and reports the choice as a
 * number from 0 to 8. The caller sets the current number with setCurrentValue and the receiver
 * with setSettingsFragment before showing it. onCreateDialog checks the matching radio button, and
 * OK maps the checked button back to its number and passes it to setPiecesSkin. The two switch
 * statements hold the same id-to-number table and must change together.
 */
package com.veldavia.braziliancheckers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PiecesPictureFragment extends DialogFragment {
    /**
     * Skin number from 0 to 8; 0 also stands for any unknown value.
     */
    private int currentValue = 0;
    private SettingsFragment settingsFragment;
    private View layout;

    /**
     * Does nothing if the id is absent from the inflated layout.
     */
    private void setRadioButton(int resource_id) {
        RadioButton button = (RadioButton) layout.findViewById(resource_id);
        if (button != null) {
            button.setChecked(true);
        }
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setSettingsFragment(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
        // The fragment manager keeps the target, so a dialog rebuilt after a rotation still
        // reports the choice.
        setTargetFragment(settingsFragment, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overwrites the field from the target, so it becomes null if no target was set.
        settingsFragment = (SettingsFragment) getTargetFragment();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // If the activity has no pieces_picture_root view, the root is null and inflate returns
        // the layout itself.
        layout = inflater.inflate(R.layout.fragment_pieces_picture, (ViewGroup) getActivity().findViewById(R.id.pieces_picture_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(layout);
        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RadioGroup group = (RadioGroup) layout.findViewById(R.id.pieces_group);
                if (group != null) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to
                    // default and gives skin 0; glass_pieces, for example, gives 2.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.default_pieces:
                            currentValue = 0;
                            break;
                        case R.id.white_red_new_pieces:
                            currentValue = 1;
                            break;
                        case R.id.glass_pieces:
                            currentValue = 2;
                            break;
                        case R.id.wood_pieces:
                            currentValue = 3;
                            break;
                        case R.id.white_black_pieces:
                            currentValue = 4;
                            break;
                        case R.id.white_red_pieces:
                            currentValue = 5;
                            break;
                        case R.id.easycheckers_1:
                            currentValue = 6;
                            break;
                        case R.id.sample_pieces:
                            currentValue = 7;
                            break;
                        case R.id.gold_silver_pieces:
                            currentValue = 8;
                            break;
                        default:
                            currentValue = 0;
                            break;
                    }
                    // Without a settings fragment the choice is kept only in currentValue.
                    if (settingsFragment != null) {
                        settingsFragment.setPiecesSkin(currentValue);
                    }
                }
            }
        });
        // Cancel leaves the skin setting unchanged.
        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Preselects the button for currentValue; values outside 0 to 8 show the default pieces.
        switch (currentValue) {
            case 0:
                setRadioButton(R.id.default_pieces);
                break;
            case 1:
                setRadioButton(R.id.white_red_new_pieces);
                break;
            case 2:
                setRadioButton(R.id.glass_pieces);
                break;
            case 3:
                setRadioButton(R.id.wood_pieces);
                break;
            case 4:
                setRadioButton(R.id.white_black_pieces);
                break;
            case 5:
                setRadioButton(R.id.white_red_pieces);
                break;
            case 6:
                setRadioButton(R.id.easycheckers_1);
                break;
            case 7:
                setRadioButton(R.id.sample_pieces);
                break;
            case 8:
                setRadioButton(R.id.gold_silver_pieces);
                break;
            default:
                setRadioButton(R.id.default_pieces);
                break;
        }
        // Only OK or Cancel dismisses the dialog; back presses and outside taps do not.
        setCancelable(false);

        return builder.create();
    }
}
