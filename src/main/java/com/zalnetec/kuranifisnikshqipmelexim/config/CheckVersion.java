/*
 * Decides whether the server lists a different data version from the one stored on the device.
 * isNewVersion reads the stored version, fetches the versions JSON through GetVersionBT and blocks
 * on get() until the download ends. getVersion then picks the entry whose appname equals
 * Constants.AppName and writes its version and info text to TinyDB under temporary keys. The
 * comparison uses whatever the temporary key holds afterwards. The stored version changes only
 * when GetUpdate promotes the temporary one after a full update.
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
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion {

    /**
     * Both are set in background or parse code and read on the calling thread after get() returns.
     */
    String jsonString, line;
    String AppName = Constants.AppName;
    JSONObject jsonObject;
    JSONArray jsonArray;
    String DatabaseVersion = "";
    private TinyDB tinydb;
    String LatestVerison;
    String InfoText;

    public boolean isNewVersion(Context context) {
        try {
            tinydb = new TinyDB(context);
            DatabaseVersion = tinydb.getString(Constants.databaseVersionKey);

            // A missing version counts as "0", so the first check treats any server version as
            // new.
            if (DatabaseVersion == null || DatabaseVersion.isEmpty())
            {
                DatabaseVersion = "0";
            }

            // get() has no time limit, so the caller waits for the whole download. A failed
            // request passes null on to getVersion.
            jsonString = new GetVersionBT().execute().get();
            LatestVerison = getVersion();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Plain string equality, so any difference counts: "1.1" against "1.10" is new, and so is
        // an older server version. If the try block throws before LatestVerison is set on a fresh
        // instance, it stays null and the result is true.
        if (!DatabaseVersion.equals(LatestVerison))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private class GetVersionBT extends AsyncTask<Void,Void,String>
    {
        String json_url = Constants.AppVersion_URL;

        GetVersionBT() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Only spaces are escaped; other characters in the address are used as given.
                json_url = json_url.replaceAll(" ", "%20");
                URL url = new URL(json_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null)
                {
                    builder.append(line).append("\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                // Lines are joined with newlines and both ends trimmed before parsing.
                return builder.toString().trim();
            }

            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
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

    private String getVersion() {
        try {
            jsonObject = new JSONObject(jsonString);
            jsonArray = jsonObject.getJSONArray("versions");
            for (int j = 0; j<jsonArray.length(); j++)
            {
                JSONObject jo = jsonArray.getJSONObject(j);
                String appName = jo.getString("appname");
                String version = jo.getString("version");
                String info = jo.getString("Info");

                if (AppName.equals(appName))
                {
                    // A caret in the info text marks a line break, so "a^b" becomes two lines.
                    info = info.replace("^", "\n");

                    tinydb.putString(Constants.databasetempVersionKey, version);
                    tinydb.putString(Constants.infoTextKey, info);

                    InfoText = info;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The value is read back from TinyDB, not taken from the loop. A failed or unmatched fetch
        // therefore still returns the version saved by an earlier check, or AppVersion when none
        // was ever saved.
        String Version = tinydb.getString(Constants.databasetempVersionKey);
        if (Version== null || Version.isEmpty())
        {
            Version = Constants.AppVersion;
        }
        return Version;

    }

}
