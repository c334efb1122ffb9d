/*
 * Shows a list of AppData entries as cards, each with a name and an icon loaded by Glide, and
 * opens the entry's URL with an ACTION_VIEW intent when its card is tapped. The constructor keeps
 * the caller's list itself, not a copy, so later changes to that list appear once the adapter is
 * notified. The inflater is made once from the context and reused for each new row.
 */
package taldelor.bollywood.photoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.modelData.AppData;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {
 Context context;
 LayoutInflater inflater;
 /**
  * The empty list here is always replaced by the constructor's argument, so that argument must not
  * be null or getItemCount will throw.
  */
 ArrayList<AppData> appList = new ArrayList<>();
 public AppListAdapter(Context context,ArrayList<AppData> appList){
  this.context=context;
  this.appList=appList;
  inflater=LayoutInflater.from(this.context);
 }
 @Override
  public int getItemCount() {
  return appList.size();
 }

 @Override
 public void onBindViewHolder(AppListViewHolder holder, final int position) {
  holder.appName.setText(appList.get(position).getAppName());
  // Glide loads the icon as a bitmap scaled to fit the view and shows the launcher icon until the
  // image arrives.
  Glide.with(context)
          .load(appList.get(position).getAppImage())
          .asBitmap()
          .fitCenter()
          .placeholder(R.mipmap.ic_launcher)
          .into(holder.appLogo);

 }

 @Override
 public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  View view =  inflater.inflate(R.layout.app_list,parent,false);
  AppListViewHolder appListViewHolder = new AppListViewHolder(view);
  return appListViewHolder;
 }

 class AppListViewHolder extends RecyclerView.ViewHolder {
  ImageView appLogo;
  TextView appName  ;
  CardView appCard;
  /**
   * The click listener is set once per holder, not on each bind, so it reads getAdapterPosition at
   * tap time to find which entry the recycled card now shows.
   */
  public AppListViewHolder(View v) {
   super(v);
   appName =(TextView) v.findViewById(R.id.txtname);
   appLogo = (ImageView)v.findViewById(R.id.imglogo);
   appCard = (CardView)v.findViewById(R.id.cvApp);
   appCard.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view)
    {
     try
     {
      // If no installed activity can handle the URL, ActivityNotFoundException is raised and
      // turned into a long toast instead of a crash.
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
     }
     catch (ActivityNotFoundException e)
     {
      Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
     }
    }
   });
  }
 }
}
