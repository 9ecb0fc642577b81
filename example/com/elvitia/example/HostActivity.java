package com.elvitia.example;

import android.app.Activity;
import android.os.Bundle;

import com.elvitia.adlibrary.IMSADS;

/** The example host game: loads its native reward callbacks, then starts the ad library. */
public class HostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("host");
        IMSADS.init(this, getIntent().getStringExtra("appId"), getIntent().getStringExtra("packageName"));
    }
}
