/*
 * Asks the user to accept the privacy policy before logging in. Ticking the checkbox enables the
 * button. Pressing the button stores "v1" under "Policy" in the inherited sharedSettings and opens
 * LoginActivity. Unticking the checkbox clears the stored value.
 */
package tdx.appen.namespace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class PrivacyPolicyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((CheckBox) findViewById(R.id.policyCheckBox)).setOnCheckedChangeListener(this);

        // The checked-change listener is attached before this, so setChecked(true) also runs
        // onCheckedChanged, which enables the button and leaves the stored value unchanged.
        if (strPolicy.equals("v1")) {
            ((CheckBox) findViewById(R.id.policyCheckBox)).setChecked(true);
            ((Button) findViewById(R.id.policyButton)).setEnabled(true);
        }

        ((Button) findViewById(R.id.policyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strPolicy = "v1";
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putString("Policy", strPolicy);
                // commit writes synchronously, so the accepted value is stored before the login
                // screen is started.
                editor.commit();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Button buttonNext = findViewById(R.id.policyButton);

        if (isChecked) {
            buttonNext.setEnabled(true);
        } else {
            // Unchecking withdraws the accepted policy
            buttonNext.setEnabled(false);
            // The empty value is stored as well, so a restart no longer finds "v1" and shows the
            // box unticked.
            strPolicy = "";

            SharedPreferences.Editor editor = sharedSettings.edit();
            editor.putString("Policy", strPolicy);
            editor.commit();
        }
    }
}
