/*
 * Declares the Retrofit endpoints that RestClient and RestClientTimeout turn into proxies, each
 * returning a Call whose body is a NetResponse. Paths given in @GET resolve against
 * NetworkConfig.SERVER_ENDPOINT as it was when the client was built. The two @Url methods take
 * their endpoint per call instead. ERROR_UNKNOWN is the code NetworkCallback reports when a
 * failure has no HTTP status.
 */
package com.prilaren.network.core;

import com.prilaren.network.core.model.Data;
import com.prilaren.network.core.model.ListMoreApp;
import com.prilaren.network.core.model.MoreAppFullBanner;
import com.prilaren.network.core.model.MoreAppSuggest;
import com.prilaren.network.core.network.NetResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.Url;

/**
 * There are api for network
 */
public interface ApiService {

    /**
     * Used for server-reported failures, parse errors and transport exceptions alike, so callers
     * cannot tell those apart by code.
     */
    int ERROR_UNKNOWN = -1;

    /**
     * Retrofit adds package_name and locale as query parameters to the relative path.
     */
    @GET("App/API/more_app.php")
    Call<NetResponse<ListMoreApp>> getListMoreApp(@Query("package_name") String appPackage,
                                             @Query("locale") String locale);

    // frame custom.
    @GET("App/API/more_app.php?customer=false")
    Call<NetResponse<ListMoreApp>> getListMoreFrame(@Query("package_name") String appPackage,
                                                    @Query("locale") String locale);

    // get more games
    @GET("Game/API/more_game.php")
    Call<NetResponse<ListMoreApp>> getListMoreGame(@Query("package_name") String appPackage);

    /**
     * Sends only locale; no package name is passed, unlike the list endpoints above.
     */
    @GET("App/API/more_app_suggestion.php")
    Call<NetResponse<MoreAppSuggest>> getMoreAppSuggest(@Query("locale") String locale);

    // get more game suggest
    @GET("Game/API/more_game_suggestion.php")
    Call<NetResponse<MoreAppSuggest>> getMoreGameSuggest(@Query("locale") String locale);

    @GET("App/API/more_app_fullbanner.php")
    Call<NetResponse<MoreAppFullBanner>> getMoreAppFullBanner(@Query("locale") String locale);

    // get list sticker
    @GET
    Call<NetResponse<Data>> getListSticker(@Url String endpoint, @Query("locale") String locale);

    // get list photo frames
    @GET
    Call<NetResponse<Data>> getListPhotoFrames(@Url String endpoint, @Query("locale") String locale);

    enum Request {
    }

    /**
     * The constructor stores each constant's language code in mLocale, and getValue returns it.
     */
    enum Locale {
        VN("vi"), ENGLISH("en");
        private String mLocale;

        private Locale(String locale) {
            mLocale = locale;
        }

        private String getValue() {
            return mLocale;
        }
    }
}
