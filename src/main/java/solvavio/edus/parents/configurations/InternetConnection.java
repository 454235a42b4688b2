/*
 * Reports whether the device has a connected active network, reaching ConnectivityManager through
 * the Context given at construction.
 */
package solvavio.edus.parents.configurations;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetConnection {

    Context context;

    public InternetConnection(Context context){
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check runs first, so isConnected is never called when there is no active
        // network.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
