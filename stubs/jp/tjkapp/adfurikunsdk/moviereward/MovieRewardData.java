/*
 * Stand-in for the Adfurikun ad SDK's MovieRewardData: the played ad a listener call is about
 * (only its type is used).
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
}
