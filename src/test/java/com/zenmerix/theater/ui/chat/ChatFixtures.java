package com.zenmerix.theater.ui.chat;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.StandInServer;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Fresh stand-in accounts (an account is the login answer {token, user}), rows and dialogs for the chat tests. */
public final class ChatFixtures {
    /**
     * Static helpers only.
     */
    private ChatFixtures() {
    }

    /** A fresh account logged in on the stand-in only (another user). */
    public static JSONObject fresh() throws Exception {
        // Every account uses the same password, which signIn and the tests reuse with loginAs.
        return StandInServer.call("POST", "api/auth/login", new JSONObject().put("username", StandInServer.newUser())
                .put("password", "secret1").toString(), null);
    }

    /** A fresh account that is also the app's session. */
    public static JSONObject signIn() throws Exception {
        JSONObject account = fresh();
        // Logging in through loginAs makes the app's stored session belong to this account, not
        // just the returned JSON.
        StandInServer.loginAs(account.getJSONObject("user").getString("username"), "secret1");
        return account;
    }

    public static int id(JSONObject account) throws Exception {
        return account.getJSONObject("user").getInt("id");
    }

    /** A call to the stand-in made by the account (setup and messages from other users). */
    public static JSONObject as(JSONObject account, String method, String path, JSONObject body) throws Exception {
        return StandInServer.call(method, path, body == null ? null : body.toString(), account.getString("token"));
    }

    /** Makes the two accounts friends. */
    public static void befriend(JSONObject a, JSONObject b) throws Exception {
        // a sends the request and b accepts it using the request id from a's reply.
        int request = as(a, "POST", "api/chat/users/" + id(b) + "/friend-request", new JSONObject())
                .getJSONObject("request").getInt("id");
        as(b, "POST", "api/chat/friend-requests/" + request + "/respond", new JSONObject().put("action", "accept"));
    }

    /** The view of a list row, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only after measure and layout. A 10000 px tall layout leaves
        // room for the rows these tests reach, so the view holder lookup finds them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Ticks the first item of the pick list the screen shows, once its dialog is shown. */
    public static void pickFirst() throws Exception {
        // Polls because the dialog appears only after a load. The list-view check tells a pick
        // list apart from a plain alert.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /** Types into the text field of the dialog shown last and presses its positive button. */
    public static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            field(dialog.getWindow().getDecorView()).setText(text);
        }
        // button1 is the positive button of an AlertDialog.
        dialog.findViewById(android.R.id.button1).performClick();
        // Runs the tasks the click posted, so the dialog's handler has finished when this returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order. Returns the first EditText found, or null if there is
     * none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
