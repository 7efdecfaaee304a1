/*
 * Holds one first-screen ad from SplashService.loadSplash: an image and its redirect links, a
 * start and end time, a stay length and an ignorable flag. @Keep keeps code shrinkers from
 * removing or renaming its public fields.
 */
package com.syneren.book.splash;

import android.support.annotation.Keep;

@Keep
public class SplashEntity {
    public int id;
    public String buttonRedirectUrl;
    public String imageRedirectUrl;
    public String imageUrl;
    public long startTime;
    public long endTime;
    public int staySeconds;
    public int ignorable;

    @Override
    public String toString() {
        // Lists every field in declaration order, with the three strings in single quotes.
        return "SplashEntity{" +
                "id=" + id +
                ", buttonRedirectUrl='" + buttonRedirectUrl + '\'' +
                ", imageRedirectUrl='" + imageRedirectUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", staySeconds=" + staySeconds +
                ", ignorable=" + ignorable +
                '}';
    }
}
