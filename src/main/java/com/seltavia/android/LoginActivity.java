/*
 * Shows the login layout and fills tv_from with the login_opened_from string, formatted with the
 * launching intent's "from" extra.
 */
package com.seltavia.android;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen. It shows where it was opened from (the "from" extra).
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView tv_from = findViewById(R.id.tv_from);
        // A missing "from" extra reaches the format as null.
        tv_from.setText(getString(R.string.login_opened_from, getIntent().getStringExtra("from")));
    }
}
