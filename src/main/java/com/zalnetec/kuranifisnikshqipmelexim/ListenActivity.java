/*
 * Plays one audio recording picked on the list screen, streaming it from one of two server links,
 * and lets the user switch servers, bookmark the position and see the chosen colour theme.
 * onCreate reads the title, a starting position and the sound list from the intent and TinyDB. It
 * then finds the links for that title and builds the player with the first link. The exoPlayer
 * field always holds the current player: playMedia replaces it on every server switch, and the
 * lifecycle methods pause, resume and release whatever player is current.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class ListenActivity extends AppCompatActivity {
    SimpleExoPlayer exoPlayer;
    TextView tvTitle;
    SimpleExoPlayerView exoPlayerView;
    private AdView mAdView;
    TinyDB tinydb;
    String QuoteTitle;
    private RadioGroup radioServerGroup;
    private RadioButton radioServerButton;
    ConstraintLayout clMainLayout;
    String SelectedTheme;
    ImageView ivBookmark;
    String StartedForListL = "TheListL";
    /**
     * Holds the matched entry split on "###": index 0 is the title, 1 the first server link and 2
     * the second; these defaults stay if no entry matches the title.
     */
    String [] SelectedQuote = {"Title", "Server1", "Server2"};
    /**
     * Playback position in milliseconds. It is seeded from the "LastPosition" extra and reused to
     * carry the position across a server switch.
     */
    Long ExoLoadedPosition = 0l;
    /**
     * Each entry has the form "title###link1###link2", as ListActivity builds it before starting
     * this screen.
     */
    ArrayList<String> alListOfSounds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so this comes before
        // setContentView.
        FullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        tinydb = new TinyDB(this);
        GetExtras();
        Initializations();
        ServerButtonListener();
        // A positive start position is applied to the player that Initializations has already
        // prepared; zero means start from the beginning.
        if(ExoLoadedPosition > 0){
            exoPlayer.seekTo(ExoLoadedPosition);
        }
        // A timeout of zero keeps the playback controls visible instead of hiding them after a
        // delay.
        exoPlayerView.setControllerShowTimeoutMs(0);
        myAdmob();
        tvTitle.setText(QuoteTitle);
    }
    //Initilize the init ads
    private void myAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    //Initialize and set whole view parts of the screen
    private void Initializations() {
        ivBookmark = findViewById(R.id.ivbookmarkexo);
        exoPlayerView = findViewById(R.id.exoPlayerview);
        tvTitle = findViewById(R.id.tvTitle);
        clMainLayout = findViewById(R.id.listenConstraintLayout);
        // The links must be resolved before playMedia, because it reads SelectedQuote[1].
        GetLinksOfSelectedQuote();
        LoadSelectedTheme();
        playMedia(SelectedQuote[1]);
    }
    //Play selected audio
    private void playMedia(String linkOfSelectedQuote) {
        try{
            //Code for playing online audis
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Every call releases the previous player, builds a new one and attaches it to the
            // view, so exoPlayer always refers to the latest one.
            if (exoPlayer != null) {
                exoPlayer.release();
            }
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    this,
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
            Uri audioUri = Uri.parse(linkOfSelectedQuote); //parse Url
            // The string is sent as the HTTP user agent when the audio is fetched.
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("ExampleStudio");
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The null handler and listener mean no media source events are reported back to this
            // activity.
            MediaSource audioSrc = new ExtractorMediaSource(audioUri, dataSourceFactory, extractorsFactory, null, null);
            // The view is pointed at the new player before prepare, so its controls drive the
            // instance just created.
            exoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(audioSrc);
            exoPlayer.setPlayWhenReady(true);
        }catch (Exception e){
            Log.e("ListenActivity","exception Exoplayer"+e.toString());
        }
        //Audio only, no video surface
        exoPlayer.clearVideoSurface();

    }
    //Find the server links of the selected quote title
    private void GetLinksOfSelectedQuote() {
        for(String cPair: alListOfSounds){
            // The first entry whose title field equals the title wins.
            if(cPair.startsWith(QuoteTitle + "###")){
                SelectedQuote = cPair.split("###");
                break;
            }
        }
    }
    //The listener for Server buttons
    private void ServerButtonListener() {
        radioServerGroup = findViewById(R.id.radioServer);
        radioServerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = radioServerGroup.getCheckedRadioButtonId();
                radioServerButton = findViewById(selectedId);
                // Any button whose text contains "1" selects the first server; every other button
                // selects the second.
                if(radioServerButton.getText().toString().contains("1")){
                    pausePlayer();
                    // The position is read from the old player before playMedia replaces it, then
                    // applied to the new one. For example, at 65000 ms on server 1, switching
                    // builds a player for SelectedQuote[2] and seeks it to 65000.
                    ExoLoadedPosition = exoPlayer.getCurrentPosition();
                    playMedia(SelectedQuote[1]);
                    exoPlayer.seekTo(ExoLoadedPosition);
                }else{
                    pausePlayer();
                    ExoLoadedPosition = exoPlayer.getCurrentPosition();
                    playMedia(SelectedQuote[2]);
                    exoPlayer.seekTo(ExoLoadedPosition);
                }
            }
        });
    }
    //Full screen without title bar
    private void FullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //Get Extras Quote name and get Links of Selected Quote
    private void GetExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            // A missing extra gives an empty title, which matches no list entry. If there is no
            // extras bundle at all, the catch below sets the same empty title.
            QuoteTitle = extras.getString("SelectedQuote", "");
            ExoLoadedPosition = extras.getLong("LastPosition", 0l);
            // ListActivity writes this list under the same key just before it starts this
            // activity.
            alListOfSounds = tinydb.getListString(StartedForListL);
            SelectedTheme = tinydb.getString("SelectedTheme");
        } catch (Exception e) {
            e.printStackTrace();
            QuoteTitle = "";
        }
    }
    //Load theme
    private void LoadSelectedTheme(){
        try{
            RadioButton ra1 = findViewById(R.id.radioServer1);
            RadioButton ra2 = findViewById(R.id.radioServer2);
            TextView tvPosition = findViewById(R.id.exo_position);
            TextView tvDuration = findViewById(R.id.exo_duration);
            LinearLayout vieww = findViewById(R.id.exoVieww);
            // The milk theme keeps the layout's own colours and backgrounds.
            if(this.SelectedTheme.equals("milk")){
                return;
            }else if(this.SelectedTheme.equals("grass")){
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundfullgreen));
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                ra1.setTextColor(Color.parseColor("#ffffff"));
                ra2.setTextColor(Color.parseColor("#ffffff"));
                vieww.setBackground(getResources().getDrawable(R.drawable.backroundemptygreen));
                tvDuration.setTextColor(Color.parseColor("#ffffff"));
                tvPosition.setTextColor(Color.parseColor("#ffffff"));
            }else{
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundfull));
                tvTitle.setTextColor(Color.parseColor("#000000"));
                ra1.setTextColor(Color.parseColor("#000000"));
                ra2.setTextColor(Color.parseColor("#000000"));
                vieww.setBackground(getResources().getDrawable(R.drawable.backroundempty));
                tvDuration.setTextColor(Color.parseColor("#000000"));
                tvPosition.setTextColor(Color.parseColor("#000000"));
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Save bookmark on DB
    private void savePosition(){
        Long position = exoPlayer.getCurrentPosition();
        // There is a single bookmark slot, so each save overwrites both the position and the title
        // stored by the previous one.
        tinydb.putLong("ExoPositionKey",position);
        //replace the epository of bookmarked quote on share preferences
        tinydb.putString("ExoQuoteKey",QuoteTitle);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Bookmarked), Toast.LENGTH_SHORT).show();
    }
    //If bookmark icon is clicked then save bookmark
    public void SaveBookmark(View view) {
        savePosition();
    }
    //Pause player
    private void pausePlayer() {
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.getPlaybackState();
    }
    //Start player
    private void startPlayer() {
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.getPlaybackState();
    }
    //If back button is pressed pause the player
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pausing the current player keeps audio from continuing after the user leaves this screen
        // with back.
        pausePlayer();
    }
    //Start playing again when the activity is resumed
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and it restarts playback after the activity
        // returns to the foreground.
        startPlayer();
    }
    //Release the player when the screen is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release applies to whichever player playMedia created last, since earlier ones were
        // released when they were replaced.
        exoPlayer.release();
    }
}
