/*
 * Stand-in for the Adfurikun ad SDK's AdfurikunMovieError: why no ad was prepared (only its type is
 * used).
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {
}
