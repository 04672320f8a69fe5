/*
 * Lists the web records stored through DatabaseHandler and lets the user open or delete them.
 * loadSavedWeb reads the records, loadSavedWebGrid turns each one into a ListDTO row, and
 * loadMainList binds a fresh ListViewAdapter to the list view. A tap sends the row's URL to
 * MainActivity; a long press asks for confirmation, deletes the record by its id and reloads the
 * whole list. The screen reuses the artist layout with its horizontal scroll strip hidden.
 */
package app.ralrarix.ultra.babysongs.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.activities.MainActivity;
import app.ralrarix.ultra.babysongs.adapters.ListViewAdapter;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.dto.WebDTO;

import java.util.ArrayList;
import java.util.List;

public class SavedWebFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ArrayList<ListDTO> savedWebDtoList;
    ListView lvSavedWeb;
    /**
     * Static, so the adapter is shared by every instance of this fragment and is replaced on each
     * reload.
     */
    private static ListViewAdapter adapter;
    DatabaseHandler databaseHandler;
    ActionBar ab;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public SavedWebFragment() {
    }

    public static SavedWebFragment newInstance(String param1, String param2) {
        SavedWebFragment fragment = new SavedWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_artist, container, false);

        ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        HorizontalScrollView horizontalScrollView = view.findViewById(R.id.horizontalScrollView1);
        horizontalScrollView.setVisibility(View.GONE);
        lvSavedWeb = view.findViewById(R.id.list);
        lvSavedWeb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /*
             * On Click event Handler
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL is read back from the row's tvSubHeader text rather than from
                // savedWebDtoList, so it is whatever that row view is showing.
                TextView textView = view.findViewById(R.id.tvSubHeader);
                Intent intent = new Intent(getContext(), MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and closes the activities
                // above it instead of stacking a new copy; the extras carry the URL and the marker
                // savedWeb under backNavigation.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("webUrl", textView.getText().toString());
                intent.putExtra("backNavigation", "savedWeb");
                startActivity(intent);
            }
        });
        lvSavedWeb.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long arg3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("This process will delete the selected web record, Are you sure you want to continue ?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The record id comes from the row's tvItemID text; an empty text
                                // becomes 0, and any non-numeric text makes parseLong throw.
                                TextView textView = view.findViewById(R.id.tvItemID);
                                long savedWebID = Long.parseLong(textView.getText().toString().isEmpty() ? "0" : textView.getText().toString());
                                databaseHandler.deleteWebSaved(savedWebID);
                                // Reloads from the database so the deleted row disappears; the old
                                // adapter is replaced rather than updated.
                                loadSavedWeb();
                            }
                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the URL.
                return true;
            }
        });
        // Created after the listeners are attached but before loadSavedWeb, which needs it; the
        // listeners only use it later, on user action.
        databaseHandler = new DatabaseHandler(getContext());
        loadSavedWeb();
        return view;
    }

    public void loadSavedWeb() {
        // Each call rebuilds the rows from the database, so a change made elsewhere shows after
        // the next load.
        List<WebDTO> listWebs = databaseHandler.getWebSaved(-1L);
        loadSavedWebGrid(listWebs);
    }

    private void loadSavedWebGrid(List<WebDTO> webList) {
        // A new list is made on every load, so rows from an earlier load never stay behind.
        savedWebDtoList = new ArrayList<>();
        for (WebDTO webDto : webList) {
            // Title and URL fill the first two slots, and the record id rides along for the delete
            // path. The remaining arguments are fixed to an empty string, two nulls and 0, and the
            // favorite control is hidden for these rows.
            ListDTO listObj = new ListDTO(webDto.getWEB_TITLE(), webDto.getWEB_URL(), webDto.getWEB_ID(), "", null, null, 0);
            listObj.setHideFavorite(true);
            savedWebDtoList.add(listObj);
        }
        loadMainList();
    }

    private void loadMainList() {
        adapter = new ListViewAdapter(savedWebDtoList, getContext(), databaseHandler);
        lvSavedWeb.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
