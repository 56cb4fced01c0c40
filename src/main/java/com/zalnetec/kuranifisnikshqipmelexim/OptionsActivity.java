/*
 * Options screen where the user previews and saves a text size and a theme, and can refresh stored
 * content. Size and theme live only in fields until Save writes them to TinyDB under fontSizeKey
 * and SelectedTheme; MainActivity applies SelectedTheme when it resumes. The update button
 * disables itself, shows a progress bar and, after a two-second delay, runs
 * GetUpdate.UpdateByAuthor. It then restores the button and reloads the info text from
 * InfoTextKey.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetec.kuranifisnikshqipmelexim.config.CheckInternet;
import com.zalnetec.kuranifisnikshqipmelexim.config.CheckVersion;
import com.zalnetec.kuranifisnikshqipmelexim.config.GetUpdate;
import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;

public class OptionsActivity extends AppCompatActivity implements View.OnClickListener {
    CheckInternet checkInternet;
    CheckVersion checkVersion;
    GetUpdate getUpdate;
    TinyDB tinydb;
    ProgressBar UpdateProgressBar;

    String infoText = "";
    String SelectedTheme;
    Button btnPlus, btnMinus, btnUpdate, btnSave;
    EditText etFontSize;
    TextView tvFontSize, tvInfoText;

    /**
     * Text size in sp. The value 14 holds only until Initializations replaces it with the stored
     * or measured size.
     */
    float fFontSize = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        Initializations();
        ThemeButtonListener();

    }


    /**
     * Falls back to the app name when nothing is stored under InfoTextKey, and also keeps the
     * result in infoText.
     */
    private String setInfoText() {
        infoText = tinydb.getString("InfoTextKey");
        if (infoText.isEmpty()) {
            infoText = getResources().getString(R.string.app_name);
        }
        return infoText;
    }

    private RadioButton radioThemeButton;
    private RadioGroup radioThemeGroup;

    private void Initializations() {
        tinydb = new TinyDB(this);

        checkInternet = new CheckInternet();
        getUpdate = new GetUpdate();
        checkVersion = new CheckVersion();
        etFontSize = findViewById(R.id.etFontSize);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnMinus = findViewById(R.id.btnMinus);
        btnPlus = findViewById(R.id.btnPlus);
        btnSave = findViewById(R.id.btnSave);
        tvFontSize = findViewById(R.id.tvTitle);
        tvInfoText = findViewById(R.id.tvInfo);
        UpdateProgressBar = findViewById(R.id.optionsupdateProgressbar);
        btnSave.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        // The theme starts as the stored one, "milk" when none is stored, and its button is
        // checked, so saving without touching the radio group keeps it.
        SelectedTheme = tinydb.getString("SelectedTheme");
        if (SelectedTheme.isEmpty()) {
            SelectedTheme = "milk";
        }
        ((RadioButton) findViewById(SelectedTheme.equals("grass") ? R.id.radioGrass : R.id.radioMilk)).setChecked(true);
        // The edit box shows the size truncated to a whole number, so 14.7 sp appears as 14.
        fFontSize = GetFontSize(tvInfoText);
        etFontSize.setText(String.valueOf((int) fFontSize));
        tvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fFontSize);
        tvInfoText.setText(setInfoText());
    }

    @Override
    public void onClick(View view) {
        int resid = view.getId();
        if (resid == R.id.btnMinus) {
            // The size stays at 1 sp or above. Each tap changes it by 1 sp and only previews it.
            // Nothing is stored until Save.
            fFontSize = Math.max(1, fFontSize - 1);
            tvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fFontSize);
            etFontSize.setText(String.valueOf((int) fFontSize));
        } else if (resid == R.id.btnPlus) {
            // The increase has no upper bound.
            fFontSize = fFontSize + 1;
            tvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fFontSize);
            etFontSize.setText(String.valueOf((int) fFontSize));
        } else if (resid == R.id.btnSave) {
            tinydb.putFloat("fontSizeKey", fFontSize);
            tinydb.putString("SelectedTheme", SelectedTheme);
            msg(getResources().getString(R.string.Saved), 1);
        } else if (resid == R.id.btnUpdate) {
            // Disabling the button stops repeated taps from queuing more updates while one is
            // pending; UpdateNow re-enables it. The 2000 ms delay is posted to the main looper, so
            // UpdateNow runs on the UI thread.
            btnUpdate.setEnabled(false);
            UpdateProgressBar.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateNow();
                }
            }, 2000);
        }
    }

    /**
     * The checked button is matched by its label against the Milk string, and any other checked
     * button means "grass". This only sets the field; Save is what stores it.
     */
    private void ThemeButtonListener() {
        radioThemeGroup = findViewById(R.id.radioThemeGroup); //find row of radiobuttons and set listener
        radioThemeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //get selected radio button from radioGroup
                int selectedId = radioThemeGroup.getCheckedRadioButtonId(); //selected theme
                radioThemeButton = findViewById(selectedId);
                if (radioThemeButton.getText().toString().equals(getResources().getString(R.string.Milk))) {
                    SelectedTheme = "milk";
                } else {
                    SelectedTheme = "grass";
                }
            }
        });
    }


    /**
     * getTextSize is in pixels, so dividing by scaledDensity gives sp: 42 px at 3.0 gives 14 sp.
     * That measured size is the default for the fontSizeKey lookup.
     */
    private float GetFontSize(TextView tv) {
        float myDensity = getResources().getDisplayMetrics().scaledDensity;
        float exactSize = tv.getTextSize() / myDensity;
        return tinydb.getFloat("fontSizeKey", exactSize);
    }

    private void FullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A length of 1 gives a short toast and any other value gives a long one. The toast is centred
     * on screen.
     */
    private void msg(String m, int length) {
        int toastLength = Toast.LENGTH_LONG;
        if (length == 1) {
            toastLength = Toast.LENGTH_SHORT;
        }
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, m, toastLength);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Success, failure and being offline all end by restoring the button and progress bar. The
     * info text is then reloaded, so whatever is now stored under InfoTextKey is shown.
     */
    private void UpdateNow() {
        if (checkInternet.isOnline()) {
            if (getUpdate.UpdateByAuthor(this)) {
                msg(getResources().getString(R.string.Updated), 2);
            } else {
                msg(getResources().getString(R.string.UnknownError), 2);
            }
        } else {
            msg(getResources().getString(R.string.No_Internet_Message), 2);
        }
        btnUpdate.setEnabled(true);
        UpdateProgressBar.setVisibility(View.INVISIBLE);

        tvInfoText.setText(setInfoText());
    }


}
