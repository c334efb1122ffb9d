/*
 * Lists font asset files as preview tiles, each showing one letter drawn in that font, and reports
 * taps to the listener by index. The letter is chosen from the static
 * VideoPeNameActivity.languageKeyboard, so the preview matches the script of the keyboard in use.
 * A tile is highlighted when its path matches the font given to selectFont, in the same way the
 * color list marks its selection.
 */
package taldelor.bollywood.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.activity.VideoPeNameActivity;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    Context context;
    OnrvtextfontItemClick listener;
    String[] fonts;
    private String selectedFont;
    public FontAdapter(Context context, OnrvtextfontItemClick listener, String[] fonts) {
        this.context=context;
        this.listener=listener;
        this.fonts=fonts;
    }
    public interface OnrvtextfontItemClick {
        void OnTextFontItemClick(int index);
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A switch on a String throws NullPointerException when the value is null, so
        // languageKeyboard must be set before this list binds. Any value other than the two named
        // cases falls back to a Latin letter.
        switch (VideoPeNameActivity.languageKeyboard) {
            case "hindi":
                holder.fontText.setText("\u090F");
                // Typeface.createFromAsset reads the font file again on every bind, and each fonts
                // entry must be a path relative to the assets folder.
                holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
                break;
            case "gujarati":
                holder.fontText.setText("\u0A8F");
                holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
                break;
            default:
                holder.fontText.setText("A");
                holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
                break;
        }
        // A tile is marked only when its path string equals the one passed to selectFont; while
        // selectedFont is null, no tile is marked.
        if (selectedFont!=null&&selectedFont.equals(fonts[position])) {
            holder.selectedView.setBackgroundColor(Color.parseColor("#df551f"));
        } else {
            holder.selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, which holds because the fonts array is
                // never changed here.
                listener.OnTextFontItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textfont_items, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;
        View selectedView;
        public ViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.tv_textfontitem);
            selectedView=itemView.findViewById(R.id.selectedfont);
        }
    }
    public void selectFont(String font) {
        selectedFont = font;
        // This rebinds every tile, which also recreates each typeface from its asset.
        notifyDataSetChanged();
    }
}
