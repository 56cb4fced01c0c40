/*
 * Home screen that sends the user to listening, reading or options, resumes the last saved reading
 * or listening spot, and shows push-notification messages in a dialog. Its shared state lives in
 * TinyDB: the theme, the two bookmarks, the author list and a topic-subscription marker are read
 * from it, and only the marker is written here. Notification content arrives in two ways. It can
 * come as extras on the launching intent, which getExtras reads in onResume. It can also come as
 * local broadcasts, caught by a receiver created in onCreate but registered only between onResume
 * and onPause. Both paths end in Info, which can open a store page.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnetec.kuranifisnikshqipmelexim.config.CheckInternet;
import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/**
 * One click listener serves all five clickable views, and onClick tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    CheckInternet checkInternet;
    TinyDB tinydb;
    Button btnRead, btnListen, btnInfo;
    ConstraintLayout clMainLayout;
    /**
     * These are the values sent under the key held in StartedForExtras ("StartedFor"), which tell
     * ListActivity and OptionsActivity why they were opened. StartedForAuthor is itself the extra
     * key for the author name.
     */
    String StartedForListen = "Listen";
    String StartedForRead = "Read";
    String StartedForAuthor = "Author";
    String StartedForExtras = "StartedFor";
    String SelectedAuthor;
    TextView tvContinueReading, tvContinueListening;
    private AdView mAdView;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because window features such as
        // FEATURE_NO_TITLE must be requested before the content view is set.
        FullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Initializations();
        myAdmob();
        getToken();
        // Subscribes to the "Global" topic only while no marker is stored. Once a subscription
        // succeeds and the marker is saved, later launches skip the request.
        subscribe("Global");
//Push Notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // registrationComplete is accepted but ignored. pushNotification carries title,
                // line1, line2 and link extras, and the two lines are joined with a newline to
                // form the dialog body.
                if(intent.getAction().equals("registrationComplete")) {
                    // nothing to do once registration completes
                } else if (intent.getAction().equals("pushNotification")) {
                    String title = intent.getStringExtra("title");
                    String line1 = intent.getStringExtra("line1");
                    String line2 = intent.getStringExtra("line2");
                    String link = intent.getStringExtra("link");

                    Info(title, line1 + "\n" + line2, link);

                }
            }
        };
        //Push Notification
    }

    @Override
    public void onClick(View view) {
        int resid = view.getId();
        // Listening checks for a network connection before ListActivity opens. Reading goes
        // through the author picker instead, with no check.
        if (resid == R.id.btnDegjo) {
            if (checkInternet.isOnline()) {
                StartIntent(ListActivity.class, StartedForListen);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.No_Internet_Message), Toast.LENGTH_SHORT).show();
            }

        } else if (resid == R.id.btnLexo) {
            ShowAuthorList();
        } else if (resid == R.id.btnInfo) {
            // OptionsActivity is started with the "Listen" value, the same one the listen button
            // sends.
            StartIntent(OptionsActivity.class, StartedForListen);
        } else if (resid == R.id.tvContinueListening) {
            // Resumes listening from the stored quote and playback position, with 0 as the
            // position when none is stored. An empty quote key means nothing was bookmarked, so a
            // toast is shown instead.
            Long ExoLastUsage = tinydb.getLong("ExoPositionKey", 0);
            String ExoLastQuote = tinydb.getString("ExoQuoteKey");
            if (!ExoLastQuote.isEmpty()) {
                Intent intent = new Intent(MainActivity.this, ListenActivity.class);
                intent.putExtra("SelectedQuote", ExoLastQuote);
                intent.putExtra("LastPosition", ExoLastUsage);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.No_Bookmark_Song_Saved), Toast.LENGTH_LONG).show();
            }


        } else if (resid == R.id.tvContinueReading) {
            try {
                // Follows the same pattern for reading, but the stored position is a float scroll
                // offset. ReadActivity therefore gets a float under the same "LastPosition" key
                // that ListenActivity gets as a Long. Exceptions while reading the stored values
                // are caught and only printed.
                float OpenAt = tinydb.getFloat("ReadScrollPositionKey", 0);
                String BookmarkedQuote = tinydb.getString("BookmarkedQuoteKey");
                if (!BookmarkedQuote.isEmpty()) {
                    Intent intent = new Intent(MainActivity.this, ReadActivity.class);
                    intent.putExtra("SelectedQuote", BookmarkedQuote);
                    intent.putExtra("LastPosition", OpenAt);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.No_Bookmark_Saved), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Must run after setContentView because it looks up views. It wires the clicks and applies the
     * stored theme once; onResume applies it again so a theme saved in OptionsActivity shows on
     * return.
     */
    private void Initializations() {
        tinydb = new TinyDB(this);
        checkInternet = new CheckInternet();
        btnListen = findViewById(R.id.btnDegjo);
        btnRead = findViewById(R.id.btnLexo);
        btnInfo = findViewById(R.id.btnInfo);
        tvContinueListening = findViewById(R.id.tvContinueListening);
        tvContinueReading = findViewById(R.id.tvContinueReading);
        clMainLayout = findViewById(R.id.mainConstraintLayout);
        tvContinueReading.setOnClickListener(this);
        tvContinueListening.setOnClickListener(this);
        btnListen.setOnClickListener(this);
        btnRead.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        LoadSelectedTheme();
    }

    /**
     * Maps the stored theme name to backgrounds and text colours. "grass" gets the green drawables
     * with white text. "milk" and any other value, including an empty one, get the default
     * drawables with black text.
     */
    private void LoadSelectedTheme() {
        try {
            String SelectedTheme = tinydb.getString("SelectedTheme");

            if (SelectedTheme.equals("milk")) {
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundfull));
                btnRead.setBackground(getResources().getDrawable(R.drawable.btnlexo));
                btnListen.setBackground(getResources().getDrawable(R.drawable.btndegjo));
                btnInfo.setBackground(getResources().getDrawable(R.drawable.btninfo));
                tvContinueListening.setTextColor(Color.parseColor("#000000"));
                tvContinueReading.setTextColor(Color.parseColor("#000000"));
            } else if (SelectedTheme.equals("grass")) {
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundfullgreen));
                btnRead.setBackground(getResources().getDrawable(R.drawable.btnlexogreen));
                btnListen.setBackground(getResources().getDrawable(R.drawable.btndegjogreen));
                btnInfo.setBackground(getResources().getDrawable(R.drawable.btninfogreen));
                tvContinueListening.setTextColor(Color.parseColor("#ffffff"));
                tvContinueReading.setTextColor(Color.parseColor("#ffffff"));
            } else {
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundfull));
                btnRead.setBackground(getResources().getDrawable(R.drawable.btnlexo));
                btnListen.setBackground(getResources().getDrawable(R.drawable.btndegjo));
                btnInfo.setBackground(getResources().getDrawable(R.drawable.btninfo));
                tvContinueListening.setTextColor(Color.parseColor("#000000"));
                tvContinueReading.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a notification message. When link is non-empty it is treated as an app package id, and
     * the OK button opens that app's store page.
     */
    private void Info(String title, String message, String link) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Në rregull", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (link != null && !link.isEmpty()) {
                            try {
                                // Tries the market: scheme first. If no app can handle it, the
                                // ActivityNotFoundException leads to the web address of the same
                                // page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
                            }
                        }
                        // The dialog is cancelled after the store page is launched, or at once
                        // when there is no link.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Mbyll", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();

    }

    /**
     * Starts the ads SDK without waiting for its completion callback, which does nothing, and then
     * requests a banner for the adView in the layout.
     */
    private void myAdmob() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //ADS
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Opens cls with the reason stored under the "StartedFor" key. StartIntentForAuthor does the
     * same for ListActivity and also passes the author under "Author".
     */
    private void StartIntent(Class<?> cls, String StartedFor) {
        Intent intent = new Intent(MainActivity.this, cls);
        intent.putExtra(StartedForExtras, StartedFor);
        startActivity(intent);
    }

    private void StartIntentForAuthor(String StartedFor, String Author) {
        Intent intent = new Intent(MainActivity.this, ListActivity.class);
        intent.putExtra(StartedForExtras, StartedFor);
        intent.putExtra(StartedForAuthor, Author);
        startActivity(intent);
    }

    private void FullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void ShowAuthorList() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ico);
        builder.setTitle(getResources().getString(R.string.Select_author));

        // Entries come from the list stored under listOfAuthorsKey. With an empty list the dialog
        // shows only its title and Cancel.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);


        ArrayList<String> listOfAuthors = tinydb.getListString("listOfAuthorsKey");

        arrayAdapter.addAll(listOfAuthors);

        builder.setNegativeButton(getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // which is the index of the tapped row in the adapter, so the chosen name
                        // is read back from the adapter and sent with the "Read" reason.
                        SelectedAuthor = arrayAdapter.getItem(which);
                        StartIntentForAuthor(StartedForRead, SelectedAuthor);
                        dialog.dismiss();

                    }
                });
        builder.show();
    }

    //Push Notification
    private void getToken() {
        // Fetches the messaging token only to log it. A failure is logged as a warning, and
        // nothing is stored in either case.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        // Log
                        Log.d("TAG", getString(R.string.msg_token_fmt, token));
                    }
                });
    }

    private void subscribe(String Topic) {
        // CheckTopic reads the marker stored under the topic name. The marker is written only
        // after a successful subscribe, so a failed attempt is tried again on the next onCreate.
        if (CheckTopic(Topic) == false) {
            FirebaseMessaging.getInstance().subscribeToTopic(Topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            SaveTopic("Global", "Global");
                        }
                    });
        }
    }

    private void SaveTopic(String TopicName, String TopicNumber) {
        tinydb.putString(TopicName, TopicNumber);
    }

    private boolean CheckTopic(String TopicName) {
        String TopicNumber = tinydb.getString(TopicName);
        // Any non-empty stored value counts as subscribed.
        return !TopicNumber.equals("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadSelectedTheme();
        getExtras();
        // The receiver is registered once for each action filter. The single unregister call in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so each resume leaves
        // exactly one pair of registrations active.
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Shows a dialog built from notification extras on the launching intent, whenever that intent
     * has extras. The extras are then dropped, so a later onResume with the same intent shows
     * nothing.
     */
    private void getExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                final String title = extras.getString("title");
                final String line1 = extras.getString("line1");
                final String line2 = extras.getString("line2");
                final String link = extras.getString("link");
                Info(title, line1 + "\n" + line2, link);
                extras.clear();
                // getExtras() returns a copy, so the intent's own extras are erased here
                getIntent().replaceExtras((Bundle) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Push Notification
}
