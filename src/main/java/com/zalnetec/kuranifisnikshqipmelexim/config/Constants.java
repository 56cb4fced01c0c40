/*
 * Holds the names shared across the app: TinyDB keys, theme names, server endpoints and the JSON
 * field names of the quote feed. Column1 to Column5 fix the order of fields that GetUpdate joins
 * with "###" into stored rows, so ReadActivity finds the quote text as the second field. AppName
 * must equal the appname field of a versions entry for CheckVersion to pick up a server version,
 * and AppVersion is its fallback.
 */
package com.zalnetec.kuranifisnikshqipmelexim.config;

public class Constants {

    private static final String Server_Url = "https://www.apps.sample-server.example/";
    public static final String adMobAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String adMobBannerID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String adMobInterstitialID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    static final String AppName = "Kurani Shqip Me Lexim";
    public static final String listOfAuthorsKey = "listOfAuthorsKey";
    public static final String ExoQuoteKey = "ExoQuoteKey";
    public static final String ExoPositionKey = "ExoPositionKey";
    public static final String bookmarkReadQuoteKey = "BookmarkedQuoteKey";
    public static final String bookmarkReadPositionKey = "ReadScrollPositionKey";
    static final String AppVersion = "1.1";
    public static final String MilkTheme = "milk";
    public static final String GrassTheme = "grass";
    public static final String ThemeKey = "SelectedTheme";
    public static final String fontSizeKey = "fontSizeKey";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String NOTIFICATION_TOPIC = "Global";

    //JSON table name
    static final String JsonTableName = "kuranidb";

    //Column names
    static final String Column1 = "Title";
    static final String Column2 = "Quote";
    static final String Column3 = "Author";
    static final String Column4 = "Server1";
    static final String Column5 = "Server2";

    /**
     * databasetempVersionKey holds the version last read from the server, and GetUpdate copies it
     * to databaseVersionKey only after a full update.
     */
    static final String databaseVersionKey = "DatabaseVersionKey";
    static final String databasetempVersionKey = "DatabasetempVersionKey";
    public static final String infoTextKey = "InfoTextKey";

    //Server endpoints
    static final String Authors_URL = Server_Url + "getapi.php?app=KuraniShqipMeLeximAuthors";
    /**
     * GetUpdate appends an encoded Author parameter to this address for each request.
     */
    static final String Quotes_URL =  Server_Url + "getapi.php?app=KuraniShqipMeLexim";
    static final String AppVersion_URL = Server_Url + "getapi.php?app=Verzionet";

    public static final String isFirstTimeKey = "isFirstTimeKey";
}
