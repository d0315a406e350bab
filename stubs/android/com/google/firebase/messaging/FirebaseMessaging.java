// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which needs Google
// Play services and Firebase's servers. getToken() completes at once with a stand-in registration token:
// a random id made on first use and kept in this install's SharedPreferences, so it stays the same until
// the app's data is cleared. No message is ever delivered.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The real SDK finds the app through FirebaseApp; here the current Application is asked.
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return Tasks.forException(new IllegalStateException("No application to keep the token in"));
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, 0);
        String token;
        synchronized (INSTANCE) {
            token = prefs.getString(KEY_TOKEN, "");
            if (token.isEmpty()) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return Tasks.forResult(token);
    }
}
