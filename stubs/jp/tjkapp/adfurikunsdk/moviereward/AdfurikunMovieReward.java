/*
 * Stand-in for the Adfurikun ad SDK's movie reward (jp.tjkapp.adfurikunsdk.moviereward): ad
 * services are not rebuilt. There is no ad to show: load never prepares one, so isPrepared stays
 * false and play and the lifecycle calls do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieReward {

    public AdfurikunMovieReward(String appId, Activity activity) {
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
    }

    public void load() {
    }

    public boolean isPrepared() {
        return false;
    }

    public void play() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
