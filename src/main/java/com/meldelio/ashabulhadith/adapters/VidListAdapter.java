package com.meldelio.ashabulhadith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelio.ashabulhadith.R;
import com.meldelio.ashabulhadith.objs.CustomVideoItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of CustomVideoItem showing a title and a thumbnail. The displayed list is the caller's
 * list, and allVideos holds a copy for filter().
 */
public class VidListAdapter extends BaseAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	String imgurl;
	private List<CustomVideoItem> videos = null;
	private ArrayList<CustomVideoItem> allVideos;

	public VidListAdapter(Context context, List<CustomVideoItem> videos) {
		mContext = context;
		// The caller's list is kept by reference, and filter() clears it, so the caller sees the
		// same changes.
		this.videos = videos;
		inflater = LayoutInflater.from(mContext);
		this.allVideos = new ArrayList<CustomVideoItem>();
		// This snapshot is taken once here, so items added to the caller's list later are not in
		// it.
		this.allVideos.addAll(videos);
	}

	public class ViewHolder {
		TextView txttitle;
		ImageView thumb;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public CustomVideoItem getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		if (view == null) {
			holder  = new  ViewHolder();

			view = inflater.inflate(R.layout.listitem_video, null);
			// Locate the TextView in listitem_video.xml
			holder.txttitle =  view.findViewById(R.id.video_title);

			// Locate the ImageView in listitem_video.xml
			holder.thumb = view.findViewById(R.id.video_thumbnail);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}


			CustomVideoItem v= videos.get(position);

			holder.txttitle.setText(v.getTitle());

			// Picasso loads asynchronously into the recycled ImageView and replaces any earlier
			// request for that view.
			Picasso.with(mContext).load(v.getThumbnail()).into(holder.thumb);


		return view;
	}

	// Clears the list and restores all items only when the filter text is empty
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		videos.clear();
		if (charText.length() == 0) {
			videos.addAll(allVideos);
		}
		notifyDataSetChanged();
	}

}
