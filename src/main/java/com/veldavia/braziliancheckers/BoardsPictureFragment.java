/*
 * Shows a dialog of radio buttons for picking the board skin as an index from 0 to 8. Before it is
 * shown, the caller stores the current index with setCurrentValue and the receiver with
 * setSettingsFragment. onCreateDialog inflates the layout and checks the button that matches
 * currentValue. On OK it maps the checked button back to an index and passes it to setFieldsSkin
 * on the target SettingsFragment, while Cancel passes nothing.
 */
package com.veldavia.braziliancheckers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class BoardsPictureFragment extends DialogFragment {

    /**
     * Set by onCreateDialog; setRadioButton and the OK handler both read it, so neither can run
     * before the dialog is built.
     */
    private View layout = null;

    private SettingsFragment settingsFragment;

    /**
     * Skin index from 0 to 8; it presets the radio group and is overwritten by the choice made on
     * OK.
     */
    private int currentValue;

    /**
     * The system rebuilds fragments through a public no-argument constructor; the skin starts at
     * 0, the default field.
     */
    public BoardsPictureFragment() {
        currentValue = 0;
    }

    /**
     * Does nothing when the id is not in the layout, so an index whose button is missing leaves no
     * button checked.
     */
    private void setRadioButton(int id) {
        RadioButton rb = (RadioButton)layout.findViewById(id);
        if (rb != null) {
            rb.setChecked(true);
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
        // Read back from the target on every build, because a fragment rebuilt by the system comes
        // through the no-argument constructor and has lost the field set by setSettingsFragment.
        settingsFragment = (SettingsFragment) getTargetFragment();
        layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_boards_picture, (ViewGroup)getActivity().findViewById(R.id.boar_picture_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.fields_group);
                if (radioGroup != null) {
                    // This mapping must stay in step with the switch that presets the buttons: for
                    // example wood_field gives 5, and 5 checks wood_field the next time.
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to
                    // the default 0.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.default_field:
                            currentValue = 0;
                            break;
                        case R.id.red_field:
                            currentValue = 1;
                            break;
                        case R.id.blue_field:
                            currentValue = 2;
                            break;
                        case R.id.green_field:
                            currentValue = 3;
                            break;
                        case R.id.brown_field:
                            currentValue = 4;
                            break;
                        case R.id.wood_field:
                            currentValue = 5;
                            break;
                        case R.id.brown_2_field:
                            currentValue = 6;
                            break;
                        case R.id.oldpaper_field:
                            currentValue = 7;
                            break;
                        case R.id.metal_field:
                            currentValue = 8;
                            break;
                        default:
                            currentValue = 0;
                            break;
                    }
                    // With no target, the choice is kept only in currentValue and is not reported
                    // anywhere.
                    if (settingsFragment != null) {
                        settingsFragment.setFieldsSkin(currentValue);
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Any value outside 0 to 8 presets the default field.
        switch (currentValue) {
            case 0:
                setRadioButton(R.id.default_field);
                break;
            case 1:
                setRadioButton(R.id.red_field);
                break;
            case 2:
                setRadioButton(R.id.blue_field);
                break;
            case 3:
                setRadioButton(R.id.green_field);
                break;
            case 4:
                setRadioButton(R.id.brown_field);
                break;
            case 5:
                setRadioButton(R.id.wood_field);
                break;
            case 6:
                setRadioButton(R.id.brown_2_field);
                break;
            case 7:
                setRadioButton(R.id.oldpaper_field);
                break;
            case 8:
                setRadioButton(R.id.metal_field);
                break;
            default:
                setRadioButton(R.id.default_field);
                break;
        }

        // The back key and taps outside do not close the dialog, so only OK or Cancel does.
        setCancelable(false);

        return builder.create();

    }
}
