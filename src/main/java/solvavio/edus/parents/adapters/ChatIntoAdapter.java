/*
 * Renders the individual messages of one date group, placing each MessageView left or right by the
 * item's position value. A right-side message whose getPoluchatel_action is "1" is marked unread
 * and gets a long-press handler. The handler shows a CookieBar confirmation, and choosing its
 * action sends a JSON POST to Config.OUTBOX_DELETE through the shared Volley queue. Right after
 * queuing that request, it calls the view's deleteMessage without waiting for the server's reply.
 * Message text arrives as HTML and is turned into plain text before display.
 */
package solvavio.edus.parents.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Chat;
import solvavio.edus.parents.services.MessageView;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.VolleyQueue;

import org.aviran.cookiebar2.CookieBar;
import org.aviran.cookiebar2.OnActionClickListener;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatIntoAdapter extends RecyclerView.Adapter<ChatIntoAdapter.MyViewHolder> {

    private Context context;
    private List<Chat> informationList;
    /**
     * Needed for CookieBar, which is attached to this activity, and for the request queue's base
     * context.
     */
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MessageView message_view;


        public MyViewHolder(View view) {
            super(view);
            message_view = view.findViewById(R.id.message_view);


        }
    }


    public ChatIntoAdapter(List<Chat> informationList, Context context, Activity activity) {
        this.context = context;
        this.informationList = informationList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_into, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Chat information = informationList.get(position);
        // A recycled row keeps no delete action of the message it showed before.
        holder.message_view.setOnLongClickListener(null);

        // Any value other than "left", including an unexpected one, takes the right-side branch;
        // getPosition must be non-null or equals throws.
        if (information.getPosition().equals("left")) {
            holder.message_view.setLeft();
        } else {
            holder.message_view.setRight();



            // Only right-side messages have this flag checked. "1" marks the message unread and is
            // the only state that gets the delete long-press; every other value marks it read.
            if(information.getPoluchatel_action().equals("1")){
                holder.message_view.setUnReaded();
                holder.message_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The bar is shown at the bottom of the activity for 3000 ms with a
                        // localized confirm message and a delete action.
                        CookieBar.build(activity)
                                .setMessage(v.getContext().getResources().getString(R.string.message_delete_confirm))
                                .setBackgroundColor(R.color.red)
                                .setCookiePosition(Gravity.BOTTOM)
                                .setAction(v.getContext().getResources().getString(R.string.delete), new OnActionClickListener() {

                                    @Override
                                    public void onClick() {
                                        // The bar is dismissed before the request is sent, so it
                                        // cannot be tapped twice while the request is in flight.
                                        CookieBar.dismiss(activity);

                                        try {
                                            // A JSONException while building the body is only
                                            // printed, and the view below is still updated.
                                            deleteMessage(information.getId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Runs whether or not the server later accepts the delete,
                                        // because the request is asynchronous.
                                        holder.message_view.deleteMessage();
                                    }
                                }).setDuration(3000).show();

                        // Returning false leaves the long press unconsumed, so other handlers of
                        // the same event may still run.
                        return false;
                    }
                });
            }else{
                holder.message_view.setReaded();
            }
        }

        // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older devices use the one-argument
        // fromHtml. Appending "" turns the Spanned into a plain String, dropping any styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.message_view.setDecsMessages(Html.fromHtml(information.getMessage(), Html.FROM_HTML_MODE_COMPACT)+ "");
        } else {
            holder.message_view.setDecsMessages(Html.fromHtml(information.getMessage())+ "");
        }



    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }




    /**
     * Posts {"id": id} as a UTF-8 JSON body and returns as soon as the request is queued. A
     * successful reply is ignored, and any error shows the slow-connection toast.
     */
    public void deleteMessage(final String id) throws JSONException {
        // The queue comes from VolleyQueue, keyed off the activity's base context rather than the
        // adapter's context.
        RequestQueue requestQueue = VolleyQueue.get(activity.getBaseContext());

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("id", id);
        final String mRequestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.OUTBOX_DELETE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toastes.slowInternetConnection(context);
            }

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The success value is the HTTP status code as text, for example "200", not the
                // response body.
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }


                // A body of exactly "error" is turned into a failure, so the error listener and
                // its toast run even on a 200 reply.
                String statuss = new String(response.data);
                if (statuss.equals("error")) {
                    return Response.error(new VolleyError(statuss));
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));

            }
        };


        // Timeout is 50000 ms. retry rethrows the error it receives, so a failed attempt is not
        // repeated and goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);

    }
}
