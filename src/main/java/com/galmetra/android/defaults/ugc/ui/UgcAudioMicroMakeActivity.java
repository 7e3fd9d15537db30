package com.galmetra.android.defaults.ugc.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;

/**
 * 音频微课: shows the topic that the recording goes to. The recording itself is not in this code.
 */
public class UgcAudioMicroMakeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView topic = new TextView(this);
        topic.setText("#" + getIntent().getStringExtra("topic") + "#");
        setContentView(topic);
    }
}
