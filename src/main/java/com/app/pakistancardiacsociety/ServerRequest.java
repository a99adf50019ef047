/*
 * Wraps a blocking HTTP form POST to BASE_URL plus a page name, with two helpers the screens apply
 * to its answer. success reads the numeric success field from a JSON body, and notifyAlert shows a
 * message with a single OK button. post does network I/O, so callers run it off the main thread in
 * an AsyncTask. notifyAlert needs an activity context on the UI thread, so callers use it from
 * onPostExecute.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The form post the newer screens share: posts name/value pairs to the backend and returns the
 * trimmed body, or null on any I/O failure (shown as a network error by the callers).
 */
public class ServerRequest {

    public static final String BASE_URL = "https://api.example/app/";

    /**
     * pairs alternate name and value, and each part is URL-encoded as UTF-8 and joined with &. A
     * trailing name with no value fails the i + 1 < length test and is dropped: ("a","1","b")
     * sends only a=1. No pairs sends an empty body.
     */
    public static String post(String page, String... pairs) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + page).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            StringBuilder postData = new StringBuilder();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (i > 0) postData.append("&");
                postData.append(URLEncoder.encode(pairs[i], "UTF-8")).append("=")
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postData.toString());
            writer.flush();
            writer.close();
            os.close();
            InputStream is = con.getInputStream();
            // The body is decoded as ISO-8859-1 and its lines are rejoined with \n. The final
            // trim() removes the trailing newline and any surrounding whitespace, so a body of
            // {"success":1} plus a newline comes back exactly as the JSON text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            is.close();
            con.disconnect();
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // The "success" value of a {"success":N} answer: -1 when there is none
    public static int success(String result) {
        try {
            // Any exception lands in the catch, whether from a null result, malformed JSON, a
            // missing key or a non-numeric value. Callers therefore only need to test for a value
            // greater than 0.
            return new org.json.JSONObject(result).getInt("success");
        } catch (Exception e) {
            return -1;
        }
    }

    public static void notifyAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The handler is empty because an AlertDialog button already dismisses the dialog on
        // click.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }
}
