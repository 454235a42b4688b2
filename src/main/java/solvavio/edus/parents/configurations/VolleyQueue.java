package solvavio.edus.parents.configurations;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {

    private static RequestQueue requestQueue;

    /**
     * The app's one request queue, made on the application context at the first call. Every
     * screen adds its requests here, so the dispatcher threads start once instead of per request.
     */
    public static synchronized RequestQueue get(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
