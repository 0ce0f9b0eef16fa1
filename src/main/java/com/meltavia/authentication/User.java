/*
 * Keeps one shared User over Firebase anonymous sign-in, with static methods acting on it. init
 * creates the instance, and resume and stop attach and detach the auth state listener. That
 * listener caches the current Firebase user, which signin and getID read. Every static method does
 * nothing while instance is null, so init has to run first.
 */
package com.meltavia.authentication;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class User {

    public interface UserListener{
        void onUserSignedIn();
    }
    public static User instance;
    UserListener listener;
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    FirebaseUser user;
    public static String TAG = "MELTAVIA.AUTHENTICATION";
    Activity activity;

    public User(final Activity activity){
    }

    /**
     * Runs for each auth change while attached, replacing the cached user. It calls onUserSignedIn
     * on every change that reports a signed-in user, not just the first one.
     */
    private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

            user = firebaseAuth.getCurrentUser();
            if (user != null) {
                // User is signed in
                if(listener != null) listener.onUserSignedIn();
                Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
            } else {
                // User is signed out
                Log.d(TAG, "onAuthStateChanged:signed_out");
            }

        }
    };

    public static void setUserListener(UserListener listener){
        if(instance != null){
            instance.listener = listener;
        }
    }

    public static void signin(Activity activity){

        if(instance != null) {
            // The cached user is filled only while the listener is attached through resume, so
            // without resume this check stays null and sign-in is requested again.
            if (instance.user == null) {
                instance.mAuth.signInAnonymously();
            }
        }
    }

    public static void resume(){
        if(instance != null) instance.mAuth.addAuthStateListener(instance.mAuthListener);
    }

    public static void stop(){
        if(instance != null) instance.mAuth.removeAuthStateListener(instance.mAuthListener);
    }

    public static void init(Activity activity){
        if(instance == null){
            instance = new User(activity);
        }
    }

    public static String getID(){
        // Returns null until the auth listener has reported a signed-in user.
        if(instance != null && instance.user != null) return instance.user.getUid();
        else return null;
    }

}
