/*
 * Shows the play area: a lyrics text, a randomly chosen background image and a banner ad. Views,
 * the host activity, the parent container id and the fragment itself are kept in static fields, so
 * other code can call changePlayAreaImage and onBackPressed without holding an instance. Those
 * static methods therefore work only after onCreateView and onActivityCreated have run at least
 * once.
 */
package app.ralrarix.ultra.babysongs.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.util.CommonUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class PlayAreaFragment extends Fragment {
    AdView adView;
    public static TextView tvLyrics;
    public static ImageView imgPlayArea;
    static Fragment currentFragment;
    static  FragmentActivity activity;
    static int viewGroupID;
    final static Random random = new Random();
    final static int low =0,high = 6;

    /**
     * There are six names, matching high minus low; if the list grows or shrinks, high must change
     * with it, or the random index can skip entries or run past the end.
     */
    static String playAreaImageList[] = {"play_area01","play_area02","play_area03","play_area04","play_area05","play_area06"};
    public static PlayAreaFragment newInstance(){
        return new PlayAreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_area_fragment,container,false);
        //Find all Views
        tvLyrics = view.findViewById(R.id.tvLyrics);
        imgPlayArea = view.findViewById(R.id.imgPlayArea);
        // Restores lyrics kept in CommonUtil, so a recreated view shows the text set earlier; when
        // none is set, the layout's own text stays.
        if(CommonUtil.lyricsValue != null){
            tvLyrics.setText(CommonUtil.lyricsValue);
        }
        // Must be set before changePlayAreaImage, which looks up resources through this static
        // activity.
        activity = getActivity();
        changePlayAreaImage();
        adView = view.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    public static void changePlayAreaImage() {
        // pick a random play area image index in [low, high)

        int r = random.nextInt(high - low) + low;
        // With low 0 and high 6, nextInt(6) gives 0 to 5, so r selects one of play_area01 to
        // play_area06. The name is looked up among this package's drawables.
        int resID = activity.getResources().getIdentifier(playAreaImageList[r] , "drawable", activity.getPackageName());
        imgPlayArea.setImageResource(resID);
    }

    //--------------Retaining PlayArea Fragment--------------//
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        ViewGroup viewParent = (ViewGroup) getView().getParent();
        // Remembers the id of the container holding this view, so onBackPressed can put a new
        // fragment into the same place.
        viewGroupID = viewParent.getId();
        currentFragment = this;
    }

    public static void onBackPressed() {
        MainCategoryFragment fragA = new MainCategoryFragment();
        // Removes this fragment and puts a new MainCategoryFragment into the remembered container,
        // adding the change to the back stack so Back can undo it.
        activity.getSupportFragmentManager().beginTransaction().remove(currentFragment).replace(viewGroupID, fragA, "findThisFragment").addToBackStack(null).commit();
    }
}
