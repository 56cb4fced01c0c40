package com.zalnetec.kuranifisnikshqipmelexim;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetec.kuranifisnikshqipmelexim.config.CheckInternet;
import com.zalnetec.kuranifisnikshqipmelexim.config.CheckVersion;
import com.zalnetec.kuranifisnikshqipmelexim.config.FillAuthorList;
import com.zalnetec.kuranifisnikshqipmelexim.config.GetUpdate;
import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;

/**
 * Start screen. After three seconds it either runs the first-run update or opens MainActivity.
 */
public class LoadingActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Button btnTryAgain;
    TextView tvLoadingText;
    CheckInternet checkInternet;
    TinyDB tinydb;
    GetUpdate getUpdate;
    CheckVersion checkVersion;
    FillAuthorList fillAuthorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, since requestWindowFeature
        // fails once content exists.
        FullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Initialization();
        //At first run of the app user should have internet
        if(checkInternet.isOnline()){
            fillAuthorList.fillAuthorList(LoadingActivity.this);
            //Wait 3 seconds before continuing
            new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                @Override
                public void run() {
                    //If its first time run then update
                    if(isFirstRun()){
                        // Handler on the main looper: this code runs on the UI thread, so
                        // UpdateNow can change views directly.
                        UpdateNow();
                    }else{
                        //start other activity and finsih this
                        StartIntent(MainActivity.class);
                        finish();
                    }
                }
            }), 3000);
            //If there is no internet, tell the user and start main activity
        }else{
            //Wait 3 seconds before continuing
            new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                @Override
                public void run() {
                    // When offline, the update is skipped even on a first run, and MainActivity
                    // opens after the message.
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.No_Internet_Message), Toast.LENGTH_SHORT ).show();
                    //start other activity and finsih this
                    StartIntent(MainActivity.class);
                    finish();
                }
            }), 3000);
        }
    }
    //Initilization of the app parts
    private void Initialization() {
        tinydb = new TinyDB(this);
        checkInternet = new CheckInternet();
        getUpdate = new GetUpdate();
        checkVersion = new CheckVersion();
        fillAuthorList = new FillAuthorList();
        btnTryAgain =  findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        tvLoadingText = findViewById(R.id.tvLoadingText);
        // This must run after setContentView, because it reads tvLoadingText's size from the
        // layout.
        tvLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, GetAndSetFontSize(tvLoadingText));
    }
    //Update the data if online and there is a new version
    private void UpdateNow() {
        //Check for new fresh updates of data
        if(checkInternet.isOnline()){
            if(checkVersion.isNewVersion(LoadingActivity.this)){
                // isFirstTimeKey becomes false only after a successful update. A failure stores
                // true, so the next launch tries the update again.
                if(getUpdate.UpdateByAuthor(LoadingActivity.this)){
                    //Mark the first run as done
                    tinydb.putBoolean("isFirstTimeKey", false);
                    StartIntent(MainActivity.class);
                    finish();
                }else{
                    //Set text to say that there was a problem with updating
                    tvLoadingText.setText(getResources().getString(R.string.UnknownError));
                    progressBar.setVisibility(View.GONE);
                    btnTryAgain.setText(getResources().getString(R.string.TryAgain));
                    btnTryAgain.setVisibility(View.VISIBLE);
                    tinydb.putBoolean("isFirstTimeKey", true);
                }
            }else{
                // The stored data is already the served version, so the first run is done.
                tinydb.putBoolean("isFirstTimeKey", false);
                //Set text to say continue. And continue to run the app
                tvLoadingText.setText(getResources().getString(R.string.You_have_latest_version));
                progressBar.setVisibility(View.GONE);
                btnTryAgain.setText(getResources().getString(R.string.Continue));
                btnTryAgain.setVisibility(View.VISIBLE);
            }
        }else{
            tvLoadingText.setText(getResources().getString(R.string.No_Internet_Message));
            progressBar.setVisibility(View.GONE);
            btnTryAgain.setVisibility(View.VISIBLE);
        }
    }
    //Get the saved font size in SP and save it
    private float GetAndSetFontSize(TextView textView){
        //text size in pixels
        float size = textView.getTextSize();
        //get the phone screen density
        float density = getResources().getDisplayMetrics().scaledDensity;
        //get standard size and calculate SP
        float FontSize = size / density;
        //Use the saved size if there is one
        FontSize = tinydb.getFloat("fontSizeKey", FontSize);
        //Set it
        tinydb.putFloat("fontSizeKey",FontSize);
        // The size is written back, so fontSizeKey always holds a value after the first start;
        // ListActivity only reads it. For example, 48 px at scaledDensity 3.0 stores 16 sp.
        return FontSize;
    }
    //Full screen without title bar
    private void FullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //Start other intent of app
    private void StartIntent(Class activity){
        Intent myintent = new Intent(this, activity);
        LoadingActivity.this.startActivity(myintent);
    }
    //Check is it first run or not
    private boolean isFirstRun(){
        // A missing key counts as a first run, so a fresh install goes through UpdateNow when it
        // is online.
        return tinydb.getBoolean("isFirstTimeKey", true);
    }
    //Button click and try again to update
    public void btnTryAgainClick(View view) {
        // On the latest-version screen the button says Continue, and it leads on to MainActivity.
        if (btnTryAgain.getText().toString().equals(getResources().getString(R.string.Continue))) {
            StartIntent(MainActivity.class);
            finish();
            return;
        }
        // The screen is reset to its loading state before retrying. UpdateNow shows the button
        // again unless it moves on to MainActivity.
        progressBar.setVisibility(View.VISIBLE);
        btnTryAgain.setVisibility(View.GONE);
        tvLoadingText.setText(getResources().getString(R.string.Loading_Message));
        UpdateNow();
    }
}
