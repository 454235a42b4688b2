/*
 * Shows one of two fixed long-duration toasts, each with its text taken from a string resource,
 * through static methods given the Context to use.
 */
package solvavio.edus.parents.configurations;

import android.content.Context;
import android.widget.Toast;

import solvavio.edus.parents.R;

public class Toastes {

    public static void slowInternetConnection(Context context){
        Toast.makeText(context, context.getResources().getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
    }

    public static void noInternetConnection(Context context){
        Toast.makeText(context, context.getResources().getString(R.string.internet_connection_error_body), Toast.LENGTH_LONG).show();
    }

}
