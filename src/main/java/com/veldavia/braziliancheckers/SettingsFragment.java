/*
 * Shows the game's settings screen and writes every change straight back to the running game. On
 * start it looks up its controls, fills them from the game's current GameSettings, then attaches
 * listeners. Each listener funnels into setSettings, which rebuilds a complete GameSettings from
 * the controls and the two stored skin indices. The skin previews open picker dialogs that are
 * handed this fragment, and setFieldsSkin or setPiecesSkin store a new index, save it and refresh
 * the preview. Picking a different language saves the settings, switches the activity's locale and
 * recreates the activity.
 */
package com.veldavia.braziliancheckers;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

public class SettingsFragment extends Fragment {

    /**
     * Skin indices are kept here rather than in a control, since skins are shown as preview
     * images; setSettings reads them from these fields.
     */
    private int currentFieldsSkin;
    private int currentPiecesSkin;
    private boolean firstRun = true;

    /**
     * Holds this fragment so the anonymous click listeners below can pass it to the picker
     * dialogs, where a bare this would mean the listener.
     */
    private SettingsFragment currentFragment;

    private CheckBox  soundsSetting;
    private CheckBox  lastMoveSetting;
    private CheckBox  legalMovesSetting;
    private CheckBox  autosaveSetting;
    private Spinner gameKindSetting;
    private ImageView  fieldsSkinSetting;
    private ImageView  figuresSkinSetting;
    private Spinner levelSetting;
    private Spinner langSetting;



    public SettingsFragment() {
        // Required empty public constructor
        currentFragment = this;
    }

    /**
     * Shows the preview for currentFieldsSkin. Indices 0 to 8 each have a drawable, and any other
     * value falls back to the default board image, so an out-of-range stored index still displays
     * something.
     */
    private void updateFieldsSkinView() {
        switch (currentFieldsSkin) {
            case 0:
                fieldsSkinSetting.setImageResource(R.drawable.default_field_skin);
                break;
            case 1:
                fieldsSkinSetting.setImageResource(R.drawable.red);
                break;
            case 2:
                fieldsSkinSetting.setImageResource(R.drawable.blue);
                break;
            case 3:
                fieldsSkinSetting.setImageResource(R.drawable.green);
                break;
            case 4:
                fieldsSkinSetting.setImageResource(R.drawable.brown);
                break;
            case 5:
                fieldsSkinSetting.setImageResource(R.drawable.maple);
                break;
            case 6:
                fieldsSkinSetting.setImageResource(R.drawable.brown_2);
                break;
            case 7:
                fieldsSkinSetting.setImageResource(R.drawable.oldpaper);
                break;
            case 8:
                fieldsSkinSetting.setImageResource(R.drawable.metal);
                break;
            default:
                fieldsSkinSetting.setImageResource(R.drawable.default_field_skin);
                break;
        }
    }

    /**
     * Same scheme for the piece preview: 0 to 8 map to drawables, and anything else shows the
     * default pieces image.
     */
    private void updatePiecesSkinView() {
        switch (currentPiecesSkin) {
            case 0:
                figuresSkinSetting.setImageResource(R.drawable.default_figures_skin);
                break;
            case 1:
                figuresSkinSetting.setImageResource(R.drawable.white_red_new);
                break;
            case 2:
                figuresSkinSetting.setImageResource(R.drawable.glass);
                break;
            case 3:
                figuresSkinSetting.setImageResource(R.drawable.wood);
                break;
            case 4:
                figuresSkinSetting.setImageResource(R.drawable.white_black);
                break;
            case 5:
                figuresSkinSetting.setImageResource(R.drawable.white_red);
                break;
            case 6:
                figuresSkinSetting.setImageResource(R.drawable.easycheckers_1);
                break;
            case 7:
                figuresSkinSetting.setImageResource(R.drawable.sample);
                break;
            case 8:
                figuresSkinSetting.setImageResource(R.drawable.gold_silver);
                break;
            default:
                figuresSkinSetting.setImageResource(R.drawable.default_figures_skin);
                break;
        }
    }

    /**
     * Selects the spinner entry for the activity's current locale code, for example "ru" gives
     * position 3. The order en, fr, pt, ru, it, de, es must match the spinner's entries and the
     * two reverse maps in the language listener and in setSettings. An unlisted code keeps
     * position 0.
     */
    private void setLanguage() {
        int langPosition = 0;
        switch (((MainActivity)getActivity()).getCurrentLocale()) {
            case "en":
                langPosition = 0;
                break;
            case "fr":
                langPosition = 1;
                break;
            case "pt":
                langPosition = 2;
                break;
            case "ru":
                langPosition = 3;
                break;
            case "it":
                langPosition = 4;
                break;
            case "de":
                langPosition = 5;
                break;
            case "es":
                langPosition = 6;
                break;
        }
        langSetting.setSelection(langPosition);
    }

    /**
     * Only inflates the layout; the controls are looked up in onStart, once the view is attached
     * to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are found through the activity, which works because by onStart this fragment's
        // inflated layout is part of the activity's view hierarchy.
        soundsSetting = (CheckBox)getActivity().findViewById(R.id.sounds_setting);
        lastMoveSetting = (CheckBox)getActivity().findViewById(R.id.last_move_setting);
        legalMovesSetting = (CheckBox)getActivity().findViewById(R.id.legal_moves_setting);
        autosaveSetting = (CheckBox)getActivity().findViewById(R.id.autosave_setting);
        gameKindSetting = (Spinner) getActivity().findViewById(R.id.game_kind_settings);
        fieldsSkinSetting = (ImageView) getActivity().findViewById(R.id.fields_skin_setting);
        figuresSkinSetting = (ImageView) getActivity().findViewById(R.id.figures_skin_setting);
        levelSetting = (Spinner) getActivity().findViewById(R.id.level_setting);
        langSetting = (Spinner) getActivity().findViewById(R.id.lang_setting);

        // Final so the language listener can compare a new pick against the language that was
        // active when the screen opened.
        final GameSettings settings = ((MainActivity)getActivity()).game.getSettings();

        // Initial values are set before any listener is attached, so these setChecked calls do not
        // each trigger a save.
        soundsSetting.setChecked(settings.sounds);
        lastMoveSetting.setChecked(settings.lastMove);
        legalMovesSetting.setChecked(settings.legalMoves);
        autosaveSetting.setChecked(settings.autosave);
        gameKindSetting.setSelection(settings.gameKind);
        levelSetting.setSelection(settings.level);

        currentFieldsSkin = settings.fieldsSkin;
        currentPiecesSkin = settings.figuresSkin;

        // Must run after langSetting is looked up, since it selects an entry in it.
        setLanguage();

        updateFieldsSkinView();
        updatePiecesSkinView();

        // Every checkbox and spinner below calls setSettings, which saves the whole settings set
        // at once rather than only the value that changed.
        soundsSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSettings();
            }
        });

        lastMoveSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSettings();
            }
        });

        legalMovesSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSettings();
            }
        });

        autosaveSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSettings();
            }
        });

        gameKindSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        levelSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the board picker dialog with the current index and a reference to this fragment,
        // through which setFieldsSkin is reachable.
        fieldsSkinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoardsPictureFragment fragment = new BoardsPictureFragment();
                fragment.setCurrentValue(currentFieldsSkin);
                fragment.setSettingsFragment(currentFragment);
                fragment.show(getFragmentManager(), "boardsPictureDialog");
            }
        });

        // Same as the board picker, for piece skins and setPiecesSkin.
        figuresSkinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PiecesPictureFragment fragment = new PiecesPictureFragment();
                fragment.setCurrentValue(currentPiecesSkin);
                fragment.setSettingsFragment(currentFragment);
                fragment.show(getFragmentManager(), "piecesPictureDialog");
            }
        });

        langSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position back to a locale code using the same order as setLanguage; a
                // position outside 0 to 6 leaves "en".
                String lang = "en";
                switch (position) {
                    case 0:
                        lang = "en";
                        break;
                    case 1:
                        lang = "fr";
                        break;
                    case 2:
                        lang = "pt";
                        break;
                    case 3:
                        lang = "ru";
                        break;
                    case 4:
                        lang = "it";
                        break;
                    case 5:
                        lang = "de";
                        break;
                    case 6:
                        lang = "es";
                        break;
                }
                // The locale switches only when the picked language differs from the one loaded in
                // onStart and the activity's firstRun flag is already cleared. The flag is cleared
                // after every callback, so the first selection event after the screen appears
                // never recreates the activity. setSettings runs before recreate so that the new
                // language is stored before the activity is rebuilt.
                if (!lang.equals(settings.lang)) {
                    if (!((MainActivity) getActivity()).firstRun) {
                        setSettings();
                        ((MainActivity) getActivity()).setLocale(lang);
                        getActivity().recreate();
                    }
                }
                ((MainActivity) getActivity()).firstRun = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Stores a skin index chosen elsewhere, saves it together with the rest of the settings, then
     * refreshes the preview.
     */
    public void setFieldsSkin(int fieldsSkin) {
        currentFieldsSkin = fieldsSkin;
        setSettings();
        updateFieldsSkinView();
    }

    public void setPiecesSkin(int piecesSkin) {
        currentPiecesSkin = piecesSkin;
        setSettings();
        updatePiecesSkinView();
    }

    /**
     * Builds a fresh GameSettings from the current state of every control and the two stored skin
     * indices, then passes it to the game. Game kind and level are stored as raw spinner
     * positions, while the language position is turned into a code with the same table as
     * setLanguage. This reads the controls, so onStart must have run first.
     */
    public void setSettings() {
        GameSettings settings = new GameSettings();
        settings.sounds = soundsSetting.isChecked();
        settings.lastMove = lastMoveSetting.isChecked();
        settings.legalMoves = legalMovesSetting.isChecked();
        settings.autosave = autosaveSetting.isChecked();
        settings.gameKind = gameKindSetting.getSelectedItemPosition();
        settings.fieldsSkin = currentFieldsSkin;
        settings.figuresSkin = currentPiecesSkin;
        settings.level = levelSetting.getSelectedItemPosition();

        switch (langSetting.getSelectedItemPosition()) {
            case 0:
                settings.lang = "en";
                break;
            case 1:
                settings.lang = "fr";
                break;
            case 2:
                settings.lang = "pt";
                break;
            case 3:
                settings.lang = "ru";
                break;
            case 4:
                settings.lang = "it";
                break;
            case 5:
                settings.lang = "de";
                break;
            case 6:
                settings.lang = "es";
                break;
        }

        ((MainActivity)getActivity()).game.setSettings(settings);
    }
}
