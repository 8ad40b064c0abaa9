/*
 * Shows the option screen's layout, which it sets in the onCreate variant that also receives a
 * PersistableBundle; the activity does nothing else.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.evnelia.Cutter.audiorecorder.master.R;

public class SetOptionActivity extends AppCompatActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_set_option);
    }
}
