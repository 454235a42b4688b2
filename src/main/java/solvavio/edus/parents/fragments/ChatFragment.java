/*
 * Loads one teacher's chat history for the current child and lets the parent post new messages to
 * that teacher. newInstance stores the teacher's id, name, subject and avatar in static fields;
 * onCreateView puts them in the header, and body() sends the id as teacher_id. getHistory and
 * sendMessage both go through post, which runs the progress bar and sends the JSON body. For the
 * history URL, post also parses the answer into messageList before the listener runs on the main
 * thread. A sent message appears only when a successful send reloads the whole history from the
 * server.
 */
package solvavio.edus.parents.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import solvavio.edus.parents.R;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.adapters.ChatAdapter;
import solvavio.edus.parents.classes.Chat;
import solvavio.edus.parents.classes.Message;
import solvavio.edus.parents.configurations.AlertDialogs;
import solvavio.edus.parents.configurations.Config;
import solvavio.edus.parents.configurations.VolleyQueue;
import solvavio.edus.parents.configurations.InternetConnection;
import solvavio.edus.parents.configurations.Toastes;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.interfaces.ChoosePredmet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat with one teacher: the history from chatHistory grouped by day, and a box that sends a
 * new message through newMessage. Tapping the header returns through ChoosePredmet.backToMessages.
 */
public class ChatFragment extends Fragment {
    /**
     * Set by newInstance and read in onCreateView, like the header values of the sibling
     * fragments.
     */
    static String id = "", name = "", predmet = "", avatar = "";
    /** Replaced whole by each parsed history, on Volley's worker thread. */
    public List<Message> messageList = new ArrayList<>();
    private Context con;
    private RecyclerView recyclerView;
    private EditText message_text;
    private SmoothProgressBar smoothProgressBar;
    private InternetConnection internetConnection;
    ChoosePredmet choosePredmet;

    public ChatFragment() {
    }

    /**
     * The values go into statics rather than fragment arguments, so a fragment that the system
     * recreates shows whatever the last newInstance call stored.
     */
    public static ChatFragment newInstance(String id, String name, String predmet, String avatar) {
        ChatFragment.id = id;
        ChatFragment.name = name;
        ChatFragment.predmet = predmet;
        ChatFragment.avatar = avatar;
        return new ChatFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This assignment compiles only because MainActivity is a ChoosePredmet. Any other
            // host activity throws ClassCastException here, and it is rethrown with the host's
            // text.
            choosePredmet = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // con and internetConnection are set here rather than in onAttach, and every later click
        // and callback uses them.
        con = this.getContext();
        internetConnection = new InternetConnection(con);
        recyclerView = view.findViewById(R.id.history_rv);
        message_text = view.findViewById(R.id.message_text);
        smoothProgressBar = view.findViewById(R.id.smoothProgressBar);
        RelativeLayout shapka = view.findViewById(R.id.shapka);
        ((TextView) view.findViewById(R.id.teacher_full_name)).setText(name);
        ((TextView) view.findViewById(R.id.teacher_predmet)).setText(predmet);
        // Picasso loads the avatar URL asynchronously, so the header text shows before the image
        // arrives.
        Picasso.get().load(avatar).into((ImageView) view.findViewById(R.id.teacher_avatar));
        recyclerView.setLayoutManager(new GridLayoutManager(con, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The bar starts stopped; post starts it for each request, and both of its listeners stop
        // it again.
        smoothProgressBar.progressiveStop();

        // With no network no request is made, and the list stays empty until a send succeeds or
        // the view is created again.
        if (internetConnection.isNetworkAvailable()) {
            getHistory();
        } else {
            AlertDialogs.InternetConnectionError(con);
        }

        shapka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePredmet.backToMessages();
            }
        });
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, a message of only spaces or line breaks is dropped
                // without a request, and the trimmed text is what gets posted.
                String text = message_text.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                if (internetConnection.isNetworkAvailable()) {
                    sendMessage(text);
                } else {
                    AlertDialogs.InternetConnectionError(con);
                }
            }
        });
        return view;
    }

    /** Shows the history, scrolled to its last day. */
    public void getHistory() {
        // By the time this listener runs, parseNetworkResponse has already replaced messageList on
        // the worker thread.
        post(Config.CHAT_HISTORY, body(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each load sets a new adapter, so the list is rebuilt from scratch instead of
                // updated in place.
                recyclerView.setAdapter(new ChatAdapter(messageList, con, getActivity()));
                // With three days of history it scrolls to position 2, the latest day. An empty
                // history skips the scroll.
                if (!messageList.isEmpty()) {
                    recyclerView.scrollToPosition(messageList.size() - 1);
                }
            }
        });
    }

    /** Posts the text; on "ok" the box is cleared and the history reloaded to show it. */
    public void sendMessage(String text) {
        // Reuses the three ids and adds the text under "message". A JSONException is only logged,
        // so the post still goes out carrying the ids.
        JSONObject body = body();
        try {
            body.put("message", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(Config.NEW_MESSAGE, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "ok" counts as sent, since parseNetworkResponse has trimmed
                // it. Any other answer keeps the typed text in the box and shows the
                // slow-connection toast.
                if (response.equals("ok")) {
                    message_text.setText("");
                    getHistory();
                } else {
                    Toastes.slowInternetConnection(con);
                }
            }
        });
    }

    /**
     * Builds the ids both calls share: parent and child from UserDatas, and the teacher id from
     * the static field set by newInstance.
     */
    private JSONObject body() {
        JSONObject idObj = new JSONObject();
        try {
            idObj.put("parent_id", UserDatas.getID());
            idObj.put("teacher_id", id);
            idObj.put("child_id", UserDatas.getChildId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return idObj;
    }

    /**
     * Posts a JSON body; the answer's text reaches the listener. A history answer is parsed on the
     * worker thread first.
     */
    private void post(final String url, JSONObject body, final Response.Listener<String> listener) {
        // Called on the main thread; the bar runs until one of the two listeners below stops it.
        smoothProgressBar.progressiveStart();
        // The body becomes a string now, so later changes to the JSONObject do not reach this
        // request.
        final String mRequestBody = body.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smoothProgressBar.progressiveStop();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smoothProgressBar.progressiveStop();
                Toastes.slowInternetConnection(con);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return mRequestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String dat = new String(response.data, StandardCharsets.UTF_8).trim();
                // The URL decides the parsing. Only history answers become messages, so a send
                // answer such as "ok" never touches messageList.
                if (url.equals(Config.CHAT_HISTORY)) {
                    try {
                        // messageList is assigned only after the whole parse succeeds. A bad day
                        // or message leaves the previous list whole rather than half-filled.
                        messageList = parseHistory(dat);
                    } catch (JSONException e) {
                        // Not a history: the last one shown stays.
                        e.printStackTrace();
                    }
                }
                // Success is returned even when parsing failed, so getHistory's listener then
                // builds an adapter from the previous messageList.
                return Response.success(dat, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 50-second timeout, zero retries and a multiplier of 1: a slow send is reported once
        // through the error listener and is not posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        VolleyQueue.get(con).add(stringRequest);
    }

    /** [{date,date_string,message:[{id,position,message,otpravitel_action,poluchatel_action}]}] */
    private static List<Message> parseHistory(String dat) throws JSONException {
        // Any missing key or wrong type throws, and the answer is dropped as a whole rather than
        // only the faulty day.
        JSONArray days = new JSONArray(dat);
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            // Each day carries its own message array; a day whose array is empty still gives a
            // Message with no chats.
            JSONArray messages = day.getJSONArray("message");
            List<Chat> chats = new ArrayList<>();
            for (int j = 0; j < messages.length(); j++) {
                JSONObject m = messages.getJSONObject(j);
                // All five fields are read with getString, so numeric ids or flags from the server
                // arrive as text.
                chats.add(new Chat(m.getString("id"), m.getString("position"), m.getString("message"),
                        m.getString("otpravitel_action"), m.getString("poluchatel_action")));
            }
            // Days keep the server's order, and getHistory relies on that when it scrolls to the
            // last one.
            list.add(new Message(day.getString("date"), day.getString("date_string"), chats));
        }
        return list;
    }
}
