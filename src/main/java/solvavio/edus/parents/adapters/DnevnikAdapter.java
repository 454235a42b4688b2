/*
 * Shows one row per diary entry with its counter, subject, topic and mark, and opens a detail
 * dialog when a row is tapped. Tapping a row with a non-empty subject name shows the dialog and
 * calls getInfo with the entry's id, which posts a JSON request through the shared Volley queue.
 * Volley parses the reply off the main thread in parseNetworkResponse, which stores the details in
 * the r_tema, r_lit and r_home fields. The success listener then copies those fields into the
 * dialog's views on the main thread. The date sent with every request is fixed when the adapter is
 * built.
 */
package solvavio.edus.parents.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.classes.Dnevnik;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.UserDatas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnevnikAdapter extends RecyclerView.Adapter<DnevnikAdapter.MyViewHolder> {

    //Variables
    private Context context;
    private List<Dnevnik> informationList;
    /**
     * Sent as the "date" field of every detail request. It is set once in the constructor and not
     * changed in this class.
     */
    private String selected_date;
    /**
     * Written by parseDatass while the reply is parsed and read by the success listener. One set
     * of these fields serves every request this adapter sends, so they hold the values from the
     * most recent parse.
     */
    private String r_tema="";
    private String r_home="";
    private String r_lit="";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count, predmet_name, predmet_tema, mark;

        public MyViewHolder(View view) {
            super(view);

            count=view.findViewById(R.id.count);
            predmet_name=view.findViewById(R.id.predmet_name);
            predmet_tema=view.findViewById(R.id.predmet_tema);
            mark=view.findViewById(R.id.mark);
        }
    }

    public DnevnikAdapter(List<Dnevnik> informationList, Context context, String selected_date) {
        //Constructor
        this.context = context;
        this.informationList = informationList;
        this.selected_date=selected_date;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //View Inflate
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dnevnik, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //Catching Up Data From Current Position
        final Dnevnik information = informationList.get(position);
        //View Setting Data
        holder.count.setText(information.getCounter());
        holder.predmet_name.setText(information.getPredmet_name());
        holder.predmet_tema.setText(information.getTema());
        holder.mark.setText(information.getMark());

        // A new listener is set on each bind, so a recycled row opens the entry that is bound to
        // it now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Alert Dialog Inflate
                final Dialog dialog = new Dialog(context);
                // The title bar must be removed before setContentView, because Dialog rejects
                // window feature requests once content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.alert_dnevnik);

                Button ok = dialog.findViewById(R.id.ok);
                final RelativeLayout loading = dialog.findViewById(R.id.loading);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                TextView predmet_name=dialog.findViewById(R.id.predmet_name);
                TextView teacher_name=dialog.findViewById(R.id.teacher_name);
                final TextView tema=dialog.findViewById(R.id.tema);
                final TextView literatura=dialog.findViewById(R.id.literatura);
                final TextView homework=dialog.findViewById(R.id.homework);


                predmet_name.setText(information.getPredmet_name());
                teacher_name.setText(information.getTema());

                // An entry with an empty subject name opens nothing and sends no request.
                // Otherwise the dialog is shown before the request starts, and the loading overlay
                // stays as laid out until one of the listeners hides it.
                if(information.getPredmet_name().length()>0){
                    dialog.show();
                    // If building the JSON body throws, the stack trace is printed and no request
                    // is queued, so the dialog stays open with its loading overlay.
                    try {
                        getInfo(tema, literatura, homework, loading, information.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    /**
     * Posts the child id, this adapter's fixed date and the subject id as JSON. The reply fills
     * the three text views and hides the loading overlay. Each call uses the app's one request queue.
     */
    public void getInfo(final TextView tema, final TextView literatura, final TextView homework, final RelativeLayout loading, String predmet_id) throws JSONException {
        //Volley
        RequestQueue queue = VolleyQueue.get(context);
        //Posting Parameters
        JSONObject postData = new JSONObject();
        postData.put("id", UserDatas.getChildId());
        postData.put("date", selected_date);
        postData.put("predmet_id", predmet_id);
        final String mRequestBody = postData.toString();
        //Send Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DNEVNIK_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs on the main thread after parsing has stored the fields, so they can be
                // copied straight into the views.
                loading.setVisibility(View.GONE);
                tema.setText(r_tema);
                literatura.setText(r_lit);
                homework.setText(r_home);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles both network failures and the ParseError returned by
                // parseNetworkResponse. It hides the overlay and shows a connection toast, and the
                // three text views keep the text they had.
                loading.setVisibility(View.GONE);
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
                    // The JSON string is encoded as UTF-8 to match the declared content type. If
                    // that charset were unavailable, the request would be sent with no body.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                //Getting Response
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    Log.i("ResponseString", responseString);
                }

                //Parsing Response
                if (response.statusCode == 200) {
                    // The body bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    String someResponse = new String(response.data);
                    try {
                        parseDatass(someResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON array becomes a ParseError. Volley passes it
                        // to the error listener instead of onResponse.
                        return Response.error(new ParseError(e));
                    }
                }

                // The delivered string is the status code, for example "200". Cache headers are
                // read from the response so Volley can cache it in its usual way.
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Expects a JSON array and reads only its first object. A body that is not an array throws to
     * the caller. An empty array or a missing key is caught here and leaves the fields empty.
     */
    private void parseDatass(String someResponse) throws JSONException {
        // Resetting first keeps values from an earlier request out of this one. Keys are read in
        // order, so a partial object such as [{"tema":"A"}] gives tema "A" and empty literature
        // and homework, because getString throws at "literatura".
        r_tema = r_lit = r_home = "";
        JSONArray response= new JSONArray(someResponse);
        try {
            r_tema=response.getJSONObject(0).getString("tema");
            r_lit=response.getJSONObject(0).getString("literatura");
            r_home=response.getJSONObject(0).getString("homework");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
