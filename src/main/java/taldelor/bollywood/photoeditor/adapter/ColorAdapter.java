/*
 * Shows a row of color swatches built from hex strings and reports taps to the listener by index.
 * The swatch whose string matches the selected color gets a highlight color on its border view,
 * and every other swatch gets white. selectColor stores the choice and rebinds every row so the
 * highlight moves.
 */
package taldelor.bollywood.photoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import taldelor.bollywood.photoeditor.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    Context context;
    OnrvtextcolorItemClick listener;
    /**
     * Each entry must be a string that Color.parseColor accepts, such as "#ff0000"; any other form
     * throws during binding.
     */
    String[] colors;
    private String selectedColor;
    public ColorAdapter(Context context, OnrvtextcolorItemClick listener, String[] colors) {
        this.context=context;
        this.listener=listener;
        this.colors=colors;
    }
    public interface OnrvtextcolorItemClick {
        void OnTextColorItemClick(int index);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
        // Selection is matched by exact string, so "#FF0000" and "#ff0000" count as different
        // colors. If an entry appears more than once, every copy is highlighted.
        if (selectedColor!=null&&selectedColor.equals(colors[position])) {
            holder.selectedView.setBackgroundColor(Color.parseColor("#df551f"));
        } else {
            holder.selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index is sent out; marking the chosen swatch needs a separate
                // selectColor call.
                listener.OnTextColorItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textcolors_items,  parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        View selectedView;
        public ViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.iv_textcolortitem);
            selectedView=itemView.findViewById(R.id.selectedcolor);
        }
    }
    public void selectColor(String color) {
        selectedColor = color;
        // notifyDataSetChanged rebinds all rows, because both the old and the new highlighted rows
        // must change and their positions are not tracked.
        notifyDataSetChanged();
    }
}
