package app.ralrarix.ultra.babysongs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.ralrarix.ultra.babysongs.activities.MainActivity;

/**
 * WebView implementation with logic of onTouch event to gain the responsive of external button of this project.
 * the logic consists of only stopping play when touch is happen on the screen.
 */


public class MyWebView extends WebView {
    /**
     * Set only by the two-argument constructor, the one used when the view is inflated from layout
     * XML; onTouchEvent casts it to MainActivity.
     */
    Context context;



    public MyWebView(Context context) {
        super(context);
        initView(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public boolean performClick() {
        return super.performClick();
    }

     /**
      * Any touch, including a scroll or zoom gesture, stops auto-scroll and shows the play icon
      * with isPlay true, so the next press of btnPlay starts playing again. The event still goes
      * to WebView so manual scrolling keeps working.
      */
     @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((MainActivity) context).btnPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
        ((MainActivity) context).isPlay = true;
        ((MainActivity) context).pause();

        return super.onTouchEvent(event);
    }
}
