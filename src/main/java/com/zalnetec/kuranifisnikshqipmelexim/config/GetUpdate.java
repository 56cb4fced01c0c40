/*
 * Downloads the quote feed once per author, stores each author's rows in TinyDB, then marks the
 * fetched version as installed. UpdateByAuthor refreshes the author list through FillAuthorList,
 * passes the names to the background task and blocks on get(). The task appends each response body
 * to tmpQuotes. FillList then turns every response into "###"-joined rows and saves them under the
 * author's name plus "key". tmpQuotes and Rows are fields, so responses kept from an earlier call
 * on the same instance are parsed again by a later one.
 */
package com.zalnetec.kuranifisnikshqipmelexim.config;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdate {

    private TinyDB tinydb;
    /**
     * Raw response bodies, one per successful request. The task fills them, and FillList reads
     * them after get() returns.
     */
    private ArrayList<String> tmpQuotes = new ArrayList<>();
    /**
     * Reused for every response: it is cleared and refilled before each save.
     */
    private ArrayList<String> Rows  = new ArrayList<>();

    /**
     * Returns true only when every author request succeeds. An empty author list or a failed
     * request stores nothing, and a malformed response or any other exception leaves the version
     * as it was; each returns false.
     */
    public boolean UpdateByAuthor(Context context) {

        try {
            tinydb = new TinyDB(context);

            new FillAuthorList().fillAuthorList(context);

            ArrayList<String> listOfAuthors = tinydb.getListString(Constants.listOfAuthorsKey);


            if (listOfAuthors.isEmpty())
            {
                return false;
            }
            else
            {
                // The order of the names sets the request order, and the task stops at the first
                // failure.
                String[] Authors = new String[listOfAuthors.size()];
                listOfAuthors.toArray(Authors);

                // Blocks without a time limit. The task returns only "Done!" or "Error!", so
                // result is never null.
                String result = new UpdateByAuthor().execute(Authors).get();
                if (result.equals("Done!"))
                {
                    // The version is promoted only after all downloads succeed and are stored, so a
                    // partial failure or a malformed response keeps the old version.
                    FillList();
                    String version = tinydb.getString(Constants.databasetempVersionKey);
                    tinydb.putString(Constants.databaseVersionKey, version);
                    return true;
                }
                else
                    return false;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private void FillList()
    {
        String title="", quote = "", author="", server1 = "", server2 = "", mAuthorKey = "";

        for (String quotes : tmpQuotes) {
            JSONObject jsonObject;
            JSONArray jsonArray;

            try {
                jsonObject = new JSONObject(quotes);
                jsonArray = jsonObject.getJSONArray(Constants.JsonTableName);

                Rows.clear();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jo = jsonArray.getJSONObject(j);

                    // Builds the row step by step. For example, Title T, Quote Q, Author A,
                    // Server1 s1 and Server2 s2 give "T###Q###A###s1###s2", whose second field
                    // ReadActivity shows.
                    title = jo.getString(Constants.Column1) + "###";
                    quote = title + jo.getString(Constants.Column2) + "###";
                    author = quote + jo.getString(Constants.Column3) + "###";
                    server1 = author + jo.getString(Constants.Column4) + "###";
                    server2 = server1 + jo.getString(Constants.Column5);
                    // Overwritten on every row, so the list key comes from the last row's Author.
                    mAuthorKey = jo.getString(Constants.Column3);

                    Rows.add(server2);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // UpdateByAuthor catches it and returns false.
                throw new RuntimeException(e);
            }

            // For example, Author "A" gives the key "Akey".
            mAuthorKey = mAuthorKey + "key";
            tinydb.putListString(mAuthorKey, Rows);
        }

    }

    //get update quotes by author
    private class UpdateByAuthor extends AsyncTask<String, Void, String> {

        String json_url;
        String line;
        UpdateByAuthor() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... ArrayOfAuthorsToUpdate) {
            // Requests run one after another. The first IOException returns "Error!" at once and
            // skips the remaining authors, while bodies already fetched stay in tmpQuotes.
            for (String listOfAuthor : ArrayOfAuthorsToUpdate) {
                try {
                    // The author name is URL-encoded, so "&", "#", "+" and accented letters reach
                    // the server as they are.
                    json_url = Constants.Quotes_URL + "&Author=" + URLEncoder.encode(listOfAuthor, "UTF-8");
                    // URLEncoder already turns spaces into "+", so "A B" becomes "A+B", and this
                    // step only changes spaces in the base address.
                    json_url = json_url.replaceAll(" ", "%20");
                    URL url = new URL(json_url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);
                    StringBuilder builder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // Lines are joined with newlines and trimmed, as in CheckVersion.
                    tmpQuotes.add(builder.toString().trim());
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Error!";
                }
            }

            return "Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
