package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.client.R;

/**
 * Picks the range around a check point (in metres) within which a check-in counts: the current
 * value ("preboundsvalue") is marked, the picked one comes back as "forresultpreboundsvalue".
 */
public class MobileSignPointBoundActivity extends Activity {

    private static final int[] BOUNDS = {100, 200, 300, 500, 1000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] values = new String[BOUNDS.length];
        for (int i = 0; i < BOUNDS.length; i++) {
            values[i] = BOUNDS[i] + getString(R.string.meter);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, values));
        String pre = getIntent().getStringExtra("preboundsvalue");
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(pre)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("forresultpreboundsvalue", values[position]));
                finish();
            }
        });
        setContentView(list);
    }
}
