package com.meldelio.ashabulhadith;

/**
 * IDs and key used with the YouTube queries declared in ApiInterface.
 */
public class Config {

    public static final String API_KEY = "YOUR_API_KEY";      // Get the API KEY from Google Developers Console
    public static final String CHANNEL_ID1 = "UCbSvW3yUMSPwbqqUaOcEV4w";
    public static final String CHANNEL_ID2 = "UCJZV3gkRGYUoJrVENeWkaFQ";
    public static final String PLAYLIST_ID = "UUEecJ-pflmF8GIHcftE2T4Q";

}
