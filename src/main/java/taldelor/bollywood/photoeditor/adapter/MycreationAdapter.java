/*
 * Lists saved image files by path, showing each as a thumbnail with its size on disk, and sends
 * image, share and delete taps to the listener by index. The adapter only reads the paths list and
 * never changes it. After a delete, the caller must remove the path and notify the adapter for the
 * row to disappear.
 */
package taldelor.bollywood.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import taldelor.bollywood.photoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
	Context context;

	OnrvgalleyItemClick listener;
	ArrayList<String> paths;

	public MycreationAdapter(Context context, OnrvgalleyItemClick listener, ArrayList<String> paths) {
		this.context = context;
		this.listener = listener;
		this.paths = paths;
	}

	public interface OnrvgalleyItemClick {
		void OnGalleyImageItemClick(int index);
		void OnGalleyDeleteItemClick(int index);
		void OnGalleyShareItemClick(int index);
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		String path = paths.get(position);
		File file = new File(path);
		// File.length returns 0 for a file that does not exist, so a missing path shows 0KB
		// instead of failing.
		long filelength = file.length();
		// Integer division rounds down at each step. For example, 3,500,000 bytes gives 3417 KB,
		// which is over 1024, so the row shows 3MB. A file of exactly 1024 KB still reads as
		// 1024KB.
		filelength = filelength / 1024;
		if (filelength > 1024) {
			filelength = filelength / 1024;
			holder.sizeText.setText(filelength+"MB");
		}
		else{
			holder.sizeText.setText(filelength+"KB");

		}
		// Glide decodes the file at this path into the thumbnail as a bitmap, with no placeholder
		// set.
		Glide.with(context)
			.load(path)
			.asBitmap()
			.into(holder.imageView);

		// Each bind attaches new listeners that capture this position, replacing the listeners
		// left from the row's previous entry.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.OnGalleyImageItemClick(position);
			}
		});
		holder.shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnGalleyShareItemClick(position);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnGalleyDeleteItemClick(position);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_items, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		ImageView shareView;
		ImageView deleteView;
		TextView sizeText;
		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_creationimage);
			shareView = (ImageView) itemView.findViewById(R.id.imgShare);
			deleteView = (ImageView) itemView.findViewById(R.id.imgDelete);
			sizeText=(TextView)itemView.findViewById(R.id.img_size);
		}
	}
}
