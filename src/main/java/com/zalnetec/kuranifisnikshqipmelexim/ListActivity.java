package com.zalnetec.kuranifisnikshqipmelexim;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

/**
 * List of titles for one author. StartedFor decides whether a tap opens ReadActivity with quotes
 * or ListenActivity with audio links.
 */
public class ListActivity extends AppCompatActivity{
    String [] list;
    String StartedForExtras = "StartedFor";
    String StartedForListen= "Listen";
    String StartedForRead= "Read";
    String StartedForAuthor = "Author";
    EditText inputSearch ;
    ArrayAdapter<String> adapter;
    String StartedFor;
    ListView listView;
    LinearLayout clMainLayout;
    String StartedForListR = "TheListR";
    String StartedForListL = "TheListL";
    String SelectedAuthor;
    String SelectedTheme;
    TinyDB tinydb;
    ArrayList<String> alList = new ArrayList<>();
    ArrayList<String> alListOfQuotes = new ArrayList<>();
    ArrayList<String> alListOfSounds = new ArrayList<>();
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, since requestWindowFeature
        // fails once content has been added.
        FullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        tinydb = new TinyDB(this);
        myAdmob();
        // GetExtras must run before Initializations, which reads StartedFor, SelectedAuthor and
        // SelectedTheme.
        GetExtras();
        Initializations();
    }
    //Get the theme title and sound from DB
    private void GetListOfTitlesAndSounds() {
        // Entries under "<author>key" are split on "###". This path reads parts 3 and 4, so every
        // entry needs at least five parts or the loop throws. Sound entries take the shape
        // "title###part3###part4", which ListenActivity splits into a title and two server links.
        String listAuthorKey = SelectedAuthor + "key";
        ArrayList<String> quotes = tinydb.getListString(listAuthorKey);
        for(String cValue: quotes) {
            String[] quoteParts = cValue.split("###");
            alList.add(quoteParts[0]);
            alListOfSounds.add(quoteParts[0] + "###" + quoteParts[3] + "###" + quoteParts[4]);
        }
        list = new String[alList.size()];
        alList.toArray(list);
    }
    //Get the theme title and quotes from DB
    private void GetListOfTitlesAndQuotes() {
        // Only parts 0 and 1 are read here, so entries need at least two parts. Each quote is kept
        // as "title###quote".
        String listAuthorKey = SelectedAuthor + "key";
        ArrayList<String> quotes = tinydb.getListString(listAuthorKey);
        for(String cValue: quotes) {
            String[] quoteParts = cValue.split("###");
            alList.add(quoteParts[0]);
            alListOfQuotes.add(quoteParts[0] + "###" + quoteParts[1]);
        }
        list = new String[alList.size()];
        alList.toArray(list);
    }
    //Full screen without title bar
    private void FullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //Get the Extras that were send to this activity
    private void GetExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            // StartedFor defaults to Read when the extra is missing. After an exception it is
            // empty, which matches neither Read nor Listen, so a tap opens nothing.
            StartedFor = extras.getString(StartedForExtras, StartedForRead);
            SelectedAuthor = extras.getString(StartedForAuthor, "Sherif Ahmeti");
            SelectedTheme = tinydb.getString("SelectedTheme");

        } catch (Exception e) {
            e.printStackTrace();
            StartedFor = "";
        }
    }

    //Initializations of view parts AND SET THEM
    void Initializations(){
        if(StartedFor.equals(StartedForRead)){
            GetListOfTitlesAndQuotes();
        }else if(StartedFor.equals(StartedForListen)){
            GetListOfTitlesAndSounds();
        }
        listView = findViewById(R.id.listView);
        clMainLayout = findViewById(R.id.listlinearLayout);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, list){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                //if grass theme is selected, then set text color white
                if(SelectedTheme.equals("grass")){
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                // The size comes from fontSizeKey when one is saved. Otherwise it is the row's
                // pixel size over scaledDensity, e.g. 42 px at 2.625 gives 16 sp.
                float fontSize = getFontSize(textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                return view;
            }
        };
        listView.setAdapter(adapter);

        inputSearch = findViewById(R.id.etSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Abstract Method of TextWatcher Interface.
                ListActivity.this.adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Abstract Method of TextWatcher Interface.
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // Abstract Method of TextWatcher Interface.
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, final View v, final int position, long id) {
                // The search filter changes which item sits at each position. Reading the item
                // from listView rather than from list keeps taps matched to the filtered rows.
                String clikedItem = (String) listView.getItemAtPosition(position);
                if(StartedFor.equals(StartedForRead)){
                    StartIntent(ReadActivity.class, clikedItem, alListOfQuotes, StartedForListR);
                }else if(StartedFor.equals(StartedForListen)){
                    StartIntent(ListenActivity.class, clikedItem, alListOfSounds, StartedForListL);
                }
            }
        });
        // The theme is applied after clMainLayout and inputSearch are found, because it styles
        // both.
        LoadSelectedTheme();
    }
    //Set the right theme background accourding to choosen theme by the user
    private void LoadSelectedTheme(){
        try{
            // "milk" keeps the layout's own background. Any theme other than milk or grass gets
            // the plain background.
            if(this.SelectedTheme.equals("milk")){
                return;
            }else if(this.SelectedTheme.equals("grass")){
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundemptygreen));
                inputSearch.setHintTextColor(Color.BLACK);
                inputSearch.setTextColor(Color.WHITE);
            }else{
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundempty));
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Intilize the init ads
    void myAdmob(){
        // The interstitial is requested up front so it has time to load before the first tap.
        mInterstitialAd = new InterstitialAd(ListActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            // After an ad is closed, a new one is requested so the next tap has one ready.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                requestInterstitial();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
        });
    }
    //This function request again the ads
    void requestInterstitial(){
        // No request is made while one is loading or an ad is already waiting, so repeated closes
        // do not stack requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    //This function shows the inter ad
    void ShowInterstitial(){
        // (The interstitial ad is loaded asynchronously.)
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        } else {
            mInterstitialAd.show();
        }
    }
    //Start new Intent accourding to what is clicked
    private void StartIntent(Class activityToStart, String quote, ArrayList<String> alListOfQuotes, String KeyToPassIntent){
        Intent intent = new Intent(this, activityToStart);
        intent.putExtra("SelectedQuote", quote);
        // The list is passed through TinyDB, not the intent. It is written before startActivity
        // because ListenActivity reads it back under TheListL in its onCreate, so the key must
        // match on both sides.
        tinydb.putListString(KeyToPassIntent , alListOfQuotes);
        startActivity(intent);
        ShowInterstitial();
    }
    //Get the saved font size in SP
    private float getFontSize(TextView textView){
        //text size in pixels
        float size = textView.getTextSize();
        //get the phone screen density
        float density = getResources().getDisplayMetrics().scaledDensity;
        //get standard size and calculate SP
        float FontSize = size / density;
        //Use the saved size if there is one
        FontSize = tinydb.getFloat("fontSizeKey", FontSize);
        return FontSize;
    }
}
