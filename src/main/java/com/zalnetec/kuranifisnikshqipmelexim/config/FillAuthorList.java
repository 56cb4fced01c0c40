/*
 * Downloads the author roster over HTTP on an AsyncTask and saves one column of each row as a
 * string list in TinyDB. fillAuthorList starts GetAuthorsBT and waits on get(), so the calling
 * thread blocks for the whole request. The answer is parsed as a JSON object holding an array of
 * rows.
 */
package com.zalnetec.kuranifisnikshqipmelexim.config;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the authors from the authors endpoint and stores their names, in order, under
 * listOfAuthorsKey. A failed fetch or a bad answer leaves the stored list as it was.
 */
public class FillAuthorList {

    public void fillAuthorList(Context context) {
        try {
            // Blocks until the background fetch ends, like CheckVersion and GetUpdate.
            String json = new GetAuthorsBT().execute().get();
            // A null answer from a failed fetch makes this parse throw, which lands in the catch
            // below.
            JSONArray rows = new JSONObject(json).getJSONArray(Constants.JsonTableName);
            ArrayList<String> authors = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // The whole list is built before anything is written. A row without this column
                // throws first, so a partial list is never stored.
                authors.add(rows.getJSONObject(i).getString(Constants.Column3));
            }
            new TinyDB(context).putListString(Constants.listOfAuthorsKey, authors);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static class GetAuthorsBT extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // HttpURLConnection.getInputStream throws for error statuses such as 404, so those
                // answers return null as well.
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(Constants.Authors_URL).openConnection();
                StringBuilder builder = new StringBuilder();
                // The body is decoded as UTF-8, and try-with-resources closes the reader even when
                // a read fails.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are rejoined with "\n" and the final one is trimmed. For example,
                        // "a" and "b" become "a\nb\n" and then "a\nb".
                        builder.append(line).append("\n");
                    }
                }
                httpURLConnection.disconnect();
                return builder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
