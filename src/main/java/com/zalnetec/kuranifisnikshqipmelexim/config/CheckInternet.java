package com.zalnetec.kuranifisnikshqipmelexim.config;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * Reports whether "google.com" resolves through DNS.
 */
public class CheckInternet {

    public boolean isOnline() {

        try {
            // get() blocks the calling thread until the lookup ends, at most 3 seconds, so the
            // UI thread is not held for a stalled lookup. Any failure, interruption or time-out
            // yields false.
            return new KontrolloRjetin().execute().get(3, TimeUnit.SECONDS);
        }

        catch (Exception ex)
        {
            return false;
        }

    }

    private static boolean isInternetAvailable() {
        try
        {
            // A failed lookup throws and ends in false below.
            String host = InetAddress.getByName("google.com").toString();
            if (host.equals("")) {
                return false;
            }
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private class KontrolloRjetin extends AsyncTask<Void, Void, Boolean>
    {
        public KontrolloRjetin(){
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            return isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }
}
