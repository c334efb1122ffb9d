/*
 * A compound view that inflates an icon-plus-label layout into itself and recolors both children
 * together. highlight switches them between the activity's accent color and white, while
 * setEnabled switches them between white and gray. Each of these methods overwrites the colors set
 * by the other, so whichever is called last decides what is shown.
 */
package taldelor.bollywood.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;

public class IconButton extends RelativeLayout {

    private ImageView iconImageView;
    private TextView iconLabel;


    private static Integer accentColor = null ;
    private static Integer accentActiveColor = null;


    public IconButton(Context context) {
        super(context);
        init(context , null);
    }

    public IconButton(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor calls this, so the child views exist before highlight or setEnabled
     * touches them. Inflating with attachToRoot true makes this view their parent, which is why
     * findViewById on this view finds them.
     */
    private void init(Context context, AttributeSet attrs){

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_icon_button, this,true);
        iconImageView = (ImageView) findViewById(R.id.iconImage);
        iconLabel = (TextView)findViewById(R.id.iconTitle);
    }



    /**
     * The hosting context must be an Activity, because the accent color is fetched through a cast
     * of getContext().
     */
    public void highlight( boolean doHighlight){
        if(doHighlight){
            iconImageView.setColorFilter(new PorterDuffColorFilter(AppUtils.fetchAccentColor((Activity)getContext()) , PorterDuff.Mode.SRC_IN));
            iconLabel.setTextColor(AppUtils.fetchAccentColor((Activity)getContext()));
        }else{
            iconImageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE , PorterDuff.Mode.SRC_IN));
            iconLabel.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            iconImageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE , PorterDuff.Mode.SRC_IN));
            iconLabel.setTextColor(Color.WHITE);
        }
        else{
            iconImageView.setColorFilter(new PorterDuffColorFilter(Color.GRAY , PorterDuff.Mode.SRC_IN));
            iconLabel.setTextColor(Color.GRAY);
        }

    }
}
