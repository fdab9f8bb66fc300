package com.prilaren.startmenu.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment under an action bar with up navigation.
 */
public class SettingActivity extends BaseActivity {

    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        settingsFragment = SettingsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.setting_container, settingsFragment)
                .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        animFinishActivity();
        return true;
    }

    /**
     * The fragment asks for permissions through ActivityCompat on this activity, so the answer
     * arrives here and is handed on to the fragment, which refreshes its switches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (settingsFragment != null) {
            settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
