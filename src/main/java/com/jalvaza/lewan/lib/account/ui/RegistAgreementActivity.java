/*
 * Shows one agreement text chosen by an int extra, with a back arrow that closes the screen.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

/**
 * The text of an agreement the user accepts at login: the user agreement (title 1) or the
 * privacy terms (title 2).
 */
public class RegistAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_agreement);
        // Only 2 picks the privacy terms; a missing extra defaults to 1, and any other number, for
        // example 3, shows the user agreement.
        boolean privacy = getIntent().getIntExtra("RegistAgreementActivityTitle", 1) == 2;
        ((TextView) findViewById(R.id.tv_agreement_title)).setText(privacy ? R.string.agreement_privacy_title : R.string.agreement_user_title);
        ((TextView) findViewById(R.id.tv_agreement_content)).setText(privacy ? R.string.agreement_privacy_content : R.string.agreement_user_content);
        findViewById(R.id.iv_agreement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
