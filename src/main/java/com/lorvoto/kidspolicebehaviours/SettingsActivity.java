/*
 * Shows a settings screen with a caller-name field and an after-call switch, both stored in the
 * default shared preferences, plus buttons that open the app's store listing and share an
 * invitation text. onCreate binds the views and the preferences first, then loadData copies the
 * stored values into the views, then setData attaches listeners that write each change back, then
 * buttons wires the two clicks. Listeners are attached only after loading, so the initial setText
 * and setChecked calls do not write the loaded values back.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.suke.widget.SwitchButton;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Default preferences of the app, which SplashScreen also opens for its own ad-link key.
     */
    private SharedPreferences sharedPref;

    private Button rate, share;
    private EditText callerName;
    private SwitchButton policeAfterCallSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        callerName = findViewById(R.id.callerNameET);
        policeAfterCallSwitch = findViewById(R.id.policeAfterCallswitch);
        // Must be assigned before loadData, which reads from it right after.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        rate = findViewById(R.id.rateBtn);
        share = findViewById(R.id.shareBtn);

        loadData();
        setData();
        buttons();
    }

    private void buttons() {

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppsInStore(SettingsActivity.this, "com.lorvoto.kidspolicebehaviours");
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is built from two labels, each followed by a store link on its own
                // line, with a blank line between the two parts.
                String txt = "ادعوك لتحميل تطبيق \"شرطة الأطفال - تصرفات\" الجديد\n\n";
                txt += "أجهزة الاندرويد:" +"\n"+"https://play.google.com/store/apps/details?id=com.lorvoto.kidspolicebehaviours";
                txt += "\n";
                txt += "\n";
                txt += "أجهزة الايفون:"+"\n"+"https://apps.apple.com/app/id1494166154";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, txt);
                // createChooser shows the picker on every tap, even when the user has a default
                // share target.
                startActivity(Intent.createChooser(sharingIntent, "مشاركة من خلال:"));
            }
        });
    }

    private void loadData() {
        // The defaults apply only when a key is absent, so a fresh install shows the fixed default
        // name and the switch turned on.
        String name = sharedPref.getString("callerName_KPB","شرطة الأطفال");
        callerName.setText(name);

        boolean policeAfterCall = sharedPref.getBoolean("policeAfterCall_KPB", true);
        policeAfterCallSwitch.setChecked(policeAfterCall);
    }

    private void setData() {

        callerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so typing a five-letter name stores five successive
                // values. Clearing the field stores an empty string, not the default name. apply
                // writes asynchronously, so the UI thread does not wait on disk.
                String newNameStr = s.toString();

                Log.i("myLog","Caller name changed to:"+newNameStr);
                sharedPref.edit().putString("callerName_KPB", newNameStr).apply();
                Log.i("myLog","new name Saved!");
            }
        });

        policeAfterCallSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Log.i("myLog","policeAfterCallSwitch changed to: "+isChecked);
                // The value is saved as soon as the switch flips; there is no separate save step.
                sharedPref.edit().putBoolean("policeAfterCall_KPB",isChecked).apply();
                Log.i("myLog","new value Saved!");
            }
        });
    }

    /**
     * Also opens the store pages of the new app (MainActivity) and of the large ad (MyAdActivity).
     */
    static void openAppsInStore(Context context, String packageName) {
        // First tries the market: scheme, which an installed store app handles. If no activity can
        // handle it, ActivityNotFoundException leads to the web listing for the same package. Any
        // exception from that second attempt is swallowed, so with neither a store nor a browser
        // the tap does nothing.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // No store app installed; fall back to the web listing
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(i);
            } catch (Exception e) { }

        }
    }
}
