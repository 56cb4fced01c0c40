/*
 * Shows one stored text chosen by its title, with a line filter over the shown text, a scroll
 * bookmark, font size and theme settings, sharing and a banner ad. onCreate runs in a fixed order:
 * window flags before the content view, then TinyDB, GetExtras, Initialize, the ReadQuote load,
 * the scroll offset and the ad. GetExtras picks the row list and theme that Initialize and
 * ReadQuote rely on. ReadQuote fills tvQuote and tmpQuote, KerkoSuren filters whatever tvQuote
 * shows at that moment, and clearing a search reloads through ReadQuote. Font size, theme and
 * bookmark are kept in TinyDB between openings.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;
import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class ReadActivity extends AppCompatActivity implements View.OnClickListener {

    TinyDB tinydb;
    TextView tvQuote;
    ImageView ivShare ,ivFavourites, ivBookmark, ivFontSize;
    EditText  inputSearch;
    Button BtnShearch;
    ScrollView textScroll;
    /**
     * SearchedQuote collects KerkoSuren's matching lines, SelectedQuote is the title taken from
     * the intent, and SelectedTheme is the theme name read from TinyDB in GetExtras.
     */
    String SearchedQuote, SelectedQuote, SelectedTheme;
    /**
     * Latest slider value in sp; it is set when the dialog opens and on each change, and read when
     * the dialog button is tapped.
     */
    Integer seekProgers;
    Dialog dFontSizeDialog;
    ProgressDialog pdLoadinDialog;
    /**
     * Rows of the form Title###Quote###Author###Server1###Server2 that ReadQuote scans; GetExtras
     * replaces this empty list with a stored one.
     */
    ArrayList<String> alListOfQuotes = new ArrayList<>();
    /**
     * Set in Initialize and used by Share to build the store page address.
     */
    public static String PACKAGE_NAME;
    /**
     * TinyDB keys: the R list is read on a normal open, and the C list holds the rows saved
     * together with a bookmark.
     */
    String StartedForListR = "TheListR" , StartedForListC = "TheListC" ;
    /**
     * Comes from the LastPosition extra. A value above 1 selects the C list, and a value above 0
     * hides the bars and shows the bookmark button.
     */
    float ScrollPosition = 0;
    /**
     * True while tvQuote shows a filter result, which turns the search button into a clear button.
     */
    boolean isSearched = false;
    /**
     * Last text delivered by ReadQuote, restored when a search is cleared.
     */
    String tmpQuote;
    LinearLayout TopLayout, BottomLayout;
    ConstraintLayout clMainLayout;
    private AdView mAdView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before setContentView, so the window setup comes before
        // the content view.
        FullScreen();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);


        // TinyDB must exist before GetExtras, which reads the lists and theme from it. GetExtras
        // must precede Initialize, which uses ScrollPosition and SelectedTheme.
        tinydb = new TinyDB(this);
        GetExtras();
        Initialize();
        // execute() runs onPreExecute at once, which disables views, so Initialize must have
        // looked them up first.
        new ReadQuote().execute();
        setScrollPosition();
        myAdmob();
    }

    private void Initialize() {
        PACKAGE_NAME = getApplicationContext().getPackageName();
        tvQuote = findViewById(R.id.tvHadithi);
        BtnShearch = findViewById(R.id.btnsearch);
        inputSearch = findViewById(R.id.etKerkoe);
        ivShare = findViewById(R.id.ivshare);
        ivFavourites = findViewById(R.id.ivfav);
        textScroll = findViewById(R.id.scSkroll);
        ivBookmark = findViewById(R.id.ivbookmark);
        ivFontSize = findViewById(R.id.ivfontsize);

        TopLayout = findViewById(R.id.linearLayout3);
        BottomLayout = findViewById(R.id.searchLayout);
        clMainLayout = findViewById(R.id.activityReadLayout);

        ivBookmark.setOnClickListener(this);

        BtnShearch.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivFavourites.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);

        // Uses the stored size, or the current size in sp when none is saved; SetFontSize shows
        // the arithmetic.
        tvQuote.setTextSize(TypedValue.COMPLEX_UNIT_SP, SetFontSize(tvQuote));


        // When the screen is opened from a bookmark, the bars stay hidden until the bookmark
        // button is tapped. Otherwise that button is removed.
        if (ScrollPosition > 0)
        {
            TopLayout.setVisibility(View.INVISIBLE);
            BottomLayout.setVisibility(View.INVISIBLE);
        }else{
            ivBookmark.setVisibility(View.GONE);
        }

        LoadSelectedTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsearch:
                // The first tap while the field is GONE only reveals it. After that, a tap with
                // text filters, the next tap clears even if the field was emptied, and otherwise
                // an empty field does nothing.
                String KerkoMbiHadithin = inputSearch.getText().toString();
                if (inputSearch.getVisibility() == View.GONE)
                {
                    inputSearch.setVisibility(View.VISIBLE);
                    inputSearch.setEnabled(true);
                }
                else if (isSearched || !KerkoMbiHadithin.equals("")) {

                    // KerkoSuren captures the field text and the current tvQuote text when it is
                    // built here, so it filters exactly what is shown now.
                    if (!isSearched) {
                        new KerkoSuren().execute();
                        isSearched = true;
                        BtnShearch.setText(getResources().getString(R.string.Clear));
                        inputSearch.setEnabled(false);
                    }
                    else {
                        // Reloads the row from alListOfQuotes. tmpQuote is shown at once, and the
                        // task sets the text again when it finishes.
                        new ReadQuote().execute();
                        tvQuote.setText(tmpQuote);
                        tvQuote.setEnabled(true);
                        BtnShearch.setEnabled(true);
                        inputSearch.setEnabled(true);
                        isSearched = false;
                        BtnShearch.setText(getResources().getString(R.string.Search));
                        inputSearch.setEnabled(true);
                        inputSearch.setText("");
                    }
                }
                break;
            case R.id.ivbookmark:
                // Reveals the bars, jumps back to the saved offset and removes itself, so this
                // happens once per opening.
                TopLayout.setVisibility(View.VISIBLE);
                BottomLayout.setVisibility(View.VISIBLE);
                setScrollPosition();
                ivBookmark.setVisibility(View.GONE);
                break;
            case R.id.ivshare:
                Share();
                break;
            case R.id.ivfontsize:
                ShowFontSizeDialog();
                break;
            case R.id.ivfav:
                // The favourites icon stores a bookmark of the current text and scroll offset.
                saveScrollPoistion();
                break;
            case R.id.fontsize_dialog_button:
                // seekProgers is set in ShowFontSizeDialog before this button is wired, so it
                // holds a value here. The size saved under fontSizeKey is what SetFontSize reads
                // on the next opening.
                float FontSize = seekProgers;
                tvQuote.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSize);
                tinydb.putFloat(Constants.fontSizeKey, FontSize);
                dFontSizeDialog.cancel();
                break;
        }

    }

    /**
     * The slider starts at the text's current size in sp, and its button is handled in onClick.
     */
    private void ShowFontSizeDialog() {
        dFontSizeDialog = new Dialog(this);
        dFontSizeDialog.setTitle(getResources().getString(R.string.Font_size));
        dFontSizeDialog.setContentView(R.layout.dialog_fontsize);
        SeekBar seekBar = dFontSizeDialog.findViewById(R.id.fontsize_dialog_seekbar);
        // Converts pixels to sp. For example, 36 px at scaledDensity 2.0 gives 18, rounded to a
        // whole value.
        seekProgers = Math.round(tvQuote.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        seekBar.setProgress(seekProgers);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekProgers = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The button is handled in onClick under the fontsize_dialog_button case.
        dFontSizeDialog.findViewById(R.id.fontsize_dialog_button).setOnClickListener(this);
        dFontSizeDialog.show();
    }

    /**
     * Returns the second "###" field of the first stored row whose title is SelectedQuote. For
     * example "Title###Body###..." gives "Body", and no match gives "".
     */
    private class ReadQuote extends AsyncTask<Void, Void ,String> {

        public ReadQuote()
        {
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The first matching row wins, and later rows with the same title are ignored.
            for (String quotes : alListOfQuotes)
            {
                // The row's title field must equal the value.
                if (quotes.startsWith(SelectedQuote + "###")) {
                    // An empty Quote field, as in "T######A", gives an empty string, which
                    // onPostExecute shows as the not-found message.
                    return quotes.split("###")[1];
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            pdLoadinDialog = ProgressDialog.show(ReadActivity.this,
                    "", getResources().getString(R.string.Loading_Message), true);
            pdLoadinDialog.show();
            // These views are disabled here and re-enabled in onPostExecute.
            tvQuote.setEnabled(false);
            BtnShearch.setEnabled(false);
            inputSearch.setEnabled(false);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Saved even when empty, so a later clear restores exactly what this load returned.
            tmpQuote = s;
            if (s != null && !s.isEmpty())
            {
                tvQuote.setText(s);
            }
            else
            {
                tvQuote.setText(getResources().getString(R.string.Quote_not_found));
            }
            tvQuote.setEnabled(true);
            BtnShearch.setEnabled(true);
            inputSearch.setEnabled(true);
            pdLoadinDialog.dismiss();
            pdLoadinDialog.cancel();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private class KerkoSuren extends AsyncTask<Void, Void, String> {

        BufferedReader bReader;
        /**
         * Field initializers run on the UI thread when the task is built, so doInBackground works
         * on copies of the search word and shown text and never touches views.
         */
        String WordToSearch = inputSearch.getText().toString();
        String textToSearch = tvQuote.getText().toString();
        String Line;

        KerkoSuren() {
            super();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                bReader = new BufferedReader(new StringReader(textToSearch));
                Line = bReader.readLine();

                // Reset on each run so matches from an earlier search don't carry over.
                SearchedQuote = "";

                while (Line != null)
                {
                    // Case-insensitive substring match per line. For example, the word "AL"
                    // against "Alpha\nbeta\nGamma" keeps only "Alpha\n".
                    if(Line.toLowerCase().contains(WordToSearch.toLowerCase()))
                    {
                        SearchedQuote+= Line + "\n";
                    }
                    Line = bReader.readLine();
                }
                // No match gives an empty string, which is shown as blank text rather than
                // ReadQuote's not-found message.
                return SearchedQuote;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result from an IOException is shown by setText as empty text.
            return null;
        }

        @Override
        protected void onPreExecute() {
            pdLoadinDialog = ProgressDialog.show(ReadActivity.this,
                    "", getResources().getString(R.string.Loading_Message), true);
            pdLoadinDialog.show();
            tvQuote.setEnabled(false);
            BtnShearch.setEnabled(false);
            inputSearch.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            tvQuote.setText(s);
            tvQuote.setEnabled(true);
            BtnShearch.setEnabled(true);
            inputSearch.setEnabled(true);
            pdLoadinDialog.dismiss();
            pdLoadinDialog.cancel();
            try {
                // bReader is assigned in doInBackground, which runs before this callback.
                bReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private void GetExtras() {
        try
        {
            Bundle extras = getIntent().getExtras();
            // Missing extras make getExtras() return null, which throws here. The catch then uses
            // the error text as the title, and alListOfQuotes stays empty and SelectedTheme stays
            // null.
            SelectedQuote = extras.getString("SelectedQuote", getResources().getString(R.string.UnknownError));
            ScrollPosition = extras.getFloat("LastPosition", 0);

            // For example, LastPosition 250 reads the C list saved with the bookmark, while 0
            // reads the R list.
            if (ScrollPosition > 1)
            {
                alListOfQuotes = tinydb.getListString(StartedForListC);
            }
            else
            {
                alListOfQuotes = tinydb.getListString(StartedForListR);
            }

            SelectedTheme = tinydb.getString(Constants.ThemeKey);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            SelectedQuote = getResources().getString(R.string.UnknownError);
        }
    }

    private void FullScreen()
    {
        //hides the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //hides the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void Share() {
        // The message ends with the store page address for this package.
        String shareMsg = getResources().getString(R.string.Share_Message) + "\n"+ "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
        Intent shareQuote = new Intent(Intent.ACTION_SEND);
        shareQuote.setType("text/plain");
        shareQuote.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareQuote.putExtra(Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(shareQuote, getResources().getString(R.string.Share)));
    }

    private void saveScrollPoistion() {


        // The offset in pixels is stored with the title and the current rows. The C list written
        // here is what GetExtras reads when LastPosition is above 1.
        float rezult = textScroll.getScrollY();

        tinydb.putFloat(Constants.bookmarkReadPositionKey, rezult);
        tinydb.putString(Constants.bookmarkReadQuoteKey, SelectedQuote);
        tinydb.putListString(StartedForListC, alListOfQuotes);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Bookmarked), Toast.LENGTH_SHORT).show();
    }

    private void setScrollPosition()
    {
        // Truncates the float offset to whole pixels; for example, 250.7 becomes 250.
        int x = (int) ScrollPosition;
        textScroll.setScrollY(x);
    }

    private float SetFontSize(TextView tvRead)
    {
        // For example, a 36 px text at scaledDensity 2.0 gives 18 sp, which is used only if no
        // size was saved under fontSizeKey.
        float defaultsize = tvRead.getTextSize()/ this.getResources().getDisplayMetrics().scaledDensity;
        float newsize = tinydb.getFloat(Constants.fontSizeKey, defaultsize);

        return newsize;
    }

    private void LoadSelectedTheme()
    {
        //load the selected theme
        try {
            // Milk keeps the layout's own look. Grass uses the green background with white text.
            // Any other name, including an empty one, uses the plain background with black text. A
            // null theme throws and is caught, which leaves the layout unchanged.
            if (SelectedTheme.equals(Constants.MilkTheme))
            {
                return;
            }
            else if(SelectedTheme.equals(Constants.GrassTheme))
            {
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundemptygreen));
                tvQuote.setTextColor(Color.parseColor("#ffffff"));
                inputSearch.setHintTextColor(Color.BLACK);
                inputSearch.setTextColor(Color.WHITE);
            }
            else {
                clMainLayout.setBackground(getResources().getDrawable(R.drawable.backroundempty));
                tvQuote.setTextColor(Color.parseColor("#000000"));
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void myAdmob() {

        // Initialization starts without waiting for its listener, and the banner request is sent
        // straight after.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
