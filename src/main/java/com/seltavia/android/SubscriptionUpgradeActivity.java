/*
 * The paid flag is static, so one setPaidForTest call affects every instance, including one
 * already open, until the process ends or the flag is set again. Each Subscribe tap reads the flag
 * afresh.
 */
package com.seltavia.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the billing flow (no payment service is reachable here). It shows the plan of the
 * "sbid" extra and a Subscribe button. Unpaid by default: Subscribe only shows "Payment
 * unavailable" and no RESULT_OK is returned. Only a test's own call to setPaidForTest(true) makes
 * it paid: then Subscribe returns RESULT_OK and finishes.
 */
public class SubscriptionUpgradeActivity extends AppCompatActivity {

    private static boolean paid = false;

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_upgrade);
        TextView tv_plan = findViewById(R.id.tv_plan);
        TextView tv_status = findViewById(R.id.tv_status);
        tv_plan.setText(getString(R.string.subscription_plan, getIntent().getStringExtra("sbid")));
        findViewById(R.id.btn_subscribe).setOnClickListener(v -> {
            if (paid) {
                // setResult has to come before finish, so the result is in place when the activity
                // hands it back to its caller.
                setResult(RESULT_OK);
                finish();
            } else {
                // The unpaid path sets no result and stays open; backing out then gives the caller
                // the default RESULT_CANCELED.
                tv_status.setVisibility(View.VISIBLE);
            }
        });
    }
}
