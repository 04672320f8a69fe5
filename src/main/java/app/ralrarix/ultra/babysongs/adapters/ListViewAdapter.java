/*
 * Binds each ListDTO to a reused row layout that shows a header, a sub-header, an image and a
 * favorite toggle button. getView either inflates a new row or reuses a recycled one, caches the
 * row's child views in a ViewHolder kept as the view's tag, and then fills them from the item. It
 * also writes the item's id, type and favorite flag into text views, and the button's listener
 * reads them back when clicked. The listener then flips the flag in dataSet and on the button, and
 * saves the new value through DatabaseHandler as an artist or song favorite, depending on the
 * type.
 */
package app.ralrarix.ultra.babysongs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;
import app.ralrarix.ultra.babysongs.dto.ListDTO;
import app.ralrarix.ultra.babysongs.util.CommonUtil;
import app.ralrarix.ultra.babysongs.util.Constants;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<ListDTO> implements View.OnClickListener
{

    /**
     * The favorite listener searches this list for the clicked item's id and replaces the matching
     * element with the updated item.
     */
    private ArrayList<ListDTO> dataSet;
    Context mContext;
    DatabaseHandler databaseHandler;

    // View lookup cache
    private static class ViewHolder
    {
        TextView tvHeaderText;
        TextView tvSubHeaderText;
        TextView tvItemID;
        TextView tvItemType;
        TextView tvItemFavorite;
        ImageButton btnListFavorite;
        ImageView imgMain;
    }

    public ListViewAdapter(ArrayList<ListDTO> dataSet, Context mContext, DatabaseHandler databaseHandler)
    {
        super(mContext, R.layout.list_row_item, dataSet);
        this.dataSet = dataSet;
        this.mContext = mContext;
        this.databaseHandler = databaseHandler;
    }

    /**
     * Holds the item of the latest getView call and is overwritten on each call, so the click
     * listener does not rely on it.
     */
    ListDTO dataModel;
    /**
     * Position bound by the previous getView call; starting at -1 makes the first row, position 0,
     * count as moving down.
     */
    private int lastPosition = -1;

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        dataModel = getItem(position);

        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Only a newly inflated row gets a holder and a listener; recycled rows keep both through
        // the tag.
        if (convertView == null)
        {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_row_item, parent, false);

            viewHolder.tvHeaderText = convertView.findViewById(R.id.tvHeader);
            viewHolder.tvSubHeaderText = convertView.findViewById(R.id.tvSubHeader);
            viewHolder.tvItemID = convertView.findViewById(R.id.tvItemID);
            viewHolder.tvItemType = convertView.findViewById(R.id.tvItemType);
            viewHolder.tvItemFavorite = convertView.findViewById(R.id.tvItemFavorite);
            viewHolder.imgMain = convertView.findViewById(R.id.imgItem);
            viewHolder.btnListFavorite = convertView.findViewById(R.id.btnListFavorite);
            viewHolder.btnListFavorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Values are read from the row's views when clicked, not captured at bind
                    // time, so after recycling the listener acts on whichever item is currently
                    // bound to this row.
                    final String type = viewHolder.tvItemType.getText().toString();
                    String itemId = viewHolder.tvItemID.getText().toString();

                    // An empty id text is parsed as 0 instead of throwing.
                    final long itemID = Long.parseLong(itemId.equals("") ? "0" : itemId);
                    int counter = 0;
                    int selectedId = 0;

                    ListDTO selectedItem = null;
                    // Linear scan of the whole list; if several items share the id, the last match
                    // gives selectedId and selectedItem.
                    for (ListDTO item : dataSet)
                    {
                        if (item.getItemID() == itemID)
                        {
                            selectedId = counter;
                            selectedItem = item;
                        }
                        counter++;
                    }

                    boolean fav;
                    // Compared against "1", which is what String.valueOf(getIsFavorite()) writes
                    // during binding; any other text counts as not favorite.
                    if (viewHolder.tvItemFavorite.getText().equals("1"))
                    {
                        fav = true;
                    } else
                    {
                        fav = false;
                    }

                    // Toggle example: text "1" sets the item to 0, the view text to "0", the
                    // unselected icon, and writes 0 to the database.
                    if (fav)
                    {
                        fav = false;
                        selectedItem.setIsFavorite(0);
                        dataSet.set(selectedId, selectedItem);

                        viewHolder.tvItemFavorite.setText("0");
                        viewHolder.btnListFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_unselect));

                    } else
                    {
                        fav = true;
                        selectedItem.setIsFavorite(1);
                        dataSet.set(selectedId, selectedItem);

                        viewHolder.tvItemFavorite.setText("1");
                        viewHolder.btnListFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_select));

                    }

                    // The type text picks the table: listArtistType updates artists, and every
                    // other type updates songs.
                    if (type.equals(Constants.listArtistType))
                        databaseHandler.updateArtistFavorite(Long.parseLong(itemId), fav ? 1 : 0);
                    else
                        databaseHandler.updateSongsFavorite(Long.parseLong(itemId), fav ? 1 : 0);
                }
            });

            result = convertView;

            // Storing the holder as the tag lets the else branch recover it when this row is
            // reused.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // A higher position than last time means scrolling down and uses up_from_bottom; for
        // example, lastPosition 5 and position 4 gives down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;


        viewHolder.tvHeaderText.setText(dataModel.getHeaderText());
        viewHolder.tvSubHeaderText.setText(dataModel.getSubHeaderText());
        // Id, type and favorite flag are refreshed on every bind, so a recycled row's listener
        // sees the current item's values.
        viewHolder.tvItemID.setText(String.valueOf(dataModel.getItemID()));
        viewHolder.tvItemType.setText(String.valueOf(dataModel.getType()));
        viewHolder.tvItemFavorite.setText(String.valueOf(dataModel.getIsFavorite()));

        // A hidden favorite uses GONE, so the button takes no space in the row.
        if (!dataModel.isHideFavorite())
        {
            viewHolder.btnListFavorite.setVisibility(View.VISIBLE);
            if (dataModel.getIsFavorite() == 1)
                viewHolder.btnListFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_select));
            else
                viewHolder.btnListFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_unselect));
        }
        else
        {
            viewHolder.btnListFavorite.setVisibility(View.GONE);
        }

        // A non-empty image string is decoded by CommonUtil.getImage; otherwise artists get
        // ic_music and every other type gets ic_row_item01.
        if(dataModel.getImageString() != null && !dataModel.getImageString().equals(""))
        {
            Bitmap bitmap = CommonUtil.getImage(dataModel.getImageString());
            viewHolder.imgMain.setImageBitmap(bitmap);
        }
        else
        {
            if(dataModel.getType().equals(Constants.listArtistType))
                viewHolder.imgMain.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_music));
            else
                viewHolder.imgMain.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_row_item01));
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
