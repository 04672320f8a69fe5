/*
 * Collects a song request (title, description and an optional email) and posts it to the server as
 * JSON. The send button validates the two required fields, builds the JSON text with each value
 * escaped, and starts SongRequestService only when the network is available. That task shows a
 * blocking progress dialog and calls WSClient.postSongRequest off the UI thread. It then reports
 * success or failure in an alert and clears the form on success. The clear button empties the
 * three fields without sending anything.
 */
package app.ralrarix.ultra.babysongs.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.exceptions.ServerNotRespondingException;
import app.ralrarix.ultra.babysongs.util.CommonUtil;
import app.ralrarix.ultra.babysongs.webservice.WSClient;

import org.json.JSONObject;

public class SongRequestFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText etSngRequestDescription;
    EditText etSngRequestTitle;
    EditText etSngRequestEmail;
    Button btnSendRequest;
    Button btnClearRequest;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SongRequestFragment() {
    }

    public static SongRequestFragment newInstance(String param1, String param2) {
        SongRequestFragment fragment = new SongRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    // Escapes a value for use inside a JSON string literal, without the surrounding quotes
    private static String escapeJson(String value) {
        // JSONObject.quote adds surrounding quotes and escapes quotes, backslashes and control
        // characters, and the substring strips the outer pair. For example, the input ab"c becomes
        // "ab\"c" after quote and ab\"c after the substring.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_request, container, false);
        etSngRequestDescription = view.findViewById(R.id.etSngRequestDescription);
        etSngRequestTitle = view.findViewById(R.id.etSngRequestTitle);
        etSngRequestEmail = view.findViewById(R.id.etSngRequestEmail);

        btnSendRequest = view.findViewById(R.id.btnSendRequest);
        btnSendRequest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // Title and description are required, while email is not checked and may be empty.
                // Both checks run before the decision, so both empty fields are flagged at once
                // rather than stopping at the first.
                if (etSngRequestDescription.getText().toString().equals("")) {
                    etSngRequestDescription.setError("");
                    isValid = false;
                }

                if (etSngRequestTitle.getText().toString().equals("")) {
                    etSngRequestTitle.setError("");
                    isValid = false;
                }

                if (isValid) {
                    // Builds the JSON by concatenation under the keys MC_REQ_EMAIL, MC_REQ_TITLE
                    // and MC_REQ_DESCRIPTION, and escaping keeps quotes in user text from breaking
                    // it. Line breaks are removed from the description before escaping, so one,
                    // newline, two is sent as onetwo with no space.
                    String jsonToBeSent = "{\n    \"MC_REQ_EMAIL\" : \"" + escapeJson(etSngRequestEmail.getText().toString()) + "\",\n    \"MC_REQ_TITLE\" : \""
                            + escapeJson(etSngRequestTitle.getText().toString()) + "\",\n    \"MC_REQ_DESCRIPTION\" : \""
                            + escapeJson(etSngRequestDescription.getText().toString().replace("\n", "").replace("\r", "")) + "\"\n}";
                    // Without a network, the click does nothing further: no request is sent and no
                    // message is shown.
                    if (CommonUtil.isNetworkAvailable(getContext()))
                        new SongRequestService(getContext(), jsonToBeSent).execute();
                }
            }
        });

        btnClearRequest = view.findViewById(R.id.btnClearRequest);
        btnClearRequest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSngRequestDescription.setText("");
                etSngRequestTitle.setText("");
                etSngRequestEmail.setText("");
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the URI only when a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private class SongRequestService extends AsyncTask<Void, Void, String> {

        Context context;
        String jsonString;
        WSClient wsClient;
        ProgressDialog progressDialog;

        public SongRequestService(Context context, String jsonString) {
            // Runs on the thread that creates the task, here the click handler, so the
            // non-cancelable progress dialog appears before any work starts and stays until
            // onPostExecute dismisses it.
            this.context = context;
            this.jsonString = jsonString;
            wsClient = new WSClient(context);
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Data Sync Start...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any ServerNotRespondingException leaves the response null, which onPostExecute
            // reports as a failure.
            String response = null;
            try {
                response = wsClient.postSongRequest(jsonString);
            } catch (ServerNotRespondingException e) {
                e.printStackTrace();
            }
            return response;
        }

        /*
         * Receives the response from the Request Call made.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            String message;
            // Success needs the exact text submitted; null, any other reply or a different letter
            // case all fall to the failure message.
            if (response != null && response.equals("submitted")) {
                message = "Details successfully submitted";
                // The form is cleared only on success, so a failed request keeps the user's text
                // for another try.
                etSngRequestDescription.setText("");
                etSngRequestTitle.setText("");
                etSngRequestEmail.setText("");
            } else {
                message = "Server not responding, Please try again later";
            }
            // The progress dialog is closed before the result alert is shown, so the two are not
            // on screen together.
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }
            );

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
