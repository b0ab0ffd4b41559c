package com.melvenix.android.ui.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.Locale;

/**
 * Choosing the language of the app's texts: the choice is saved and applied to the app's
 * resources at once.
 */
public class SelectLanguageActivity extends SwipeBackActivity {

    static final String KEY_LANGUAGE = "select_language";
    /** The languages offered, in list order ("" follows the system). */
    static final String[] LANGUAGES = {"", "zh", "en"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_language);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.metab2_languages)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = AppSPConfigModule.getInstance().fetchString(KEY_LANGUAGE);
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(current == null ? "" : current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSPConfigModule.getInstance().putString(KEY_LANGUAGE, LANGUAGES[position]);
                applyLanguage(getApplicationContext().getResources(), LANGUAGES[position]);
                applyLanguage(getResources(), LANGUAGES[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.metab2_language);
    }

    /** Puts the language in the resources' configuration ("" for the system's). */
    static void applyLanguage(Resources res, String language) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(language.length() == 0 ? Locale.getDefault() : new Locale(language));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
