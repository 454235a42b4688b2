package solvavio.edus.parents.configurations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import solvavio.edus.parents.R;

public class AlertDialogs {

    /**
     * Shows a dialog with the given title and body and one OK button that closes it. Call it on
     * the main thread with an activity context.
     */
    public static void dialogBox(Context context, String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public static void InternetConnectionError(Context context) {
        dialogBox(context,
                context.getResources().getString(R.string.internet_connection_error_title),
                context.getResources().getString(R.string.internet_connection_error_body));
    }
}
