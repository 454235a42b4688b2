/*
 * Handles Firebase instance ID token refreshes by reading the current token and storing it through
 * UserDatas.setToken, logging only that a refresh happened, not the token.
 */
package solvavio.edus.parents.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import solvavio.edus.parents.configurations.UserDatas;

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        UserDatas.setToken(token);
        Log.i("USerNewToken","token refreshed");
    }
}
