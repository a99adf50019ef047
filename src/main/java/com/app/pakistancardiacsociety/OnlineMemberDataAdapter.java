/*
 * Binds each User in a list to a row that shows the name, the specialty and a picture loaded from
 * a URL. Recycled rows reuse a ViewHolder stored in the view's tag, so child lookups are not
 * repeated. The adapter keeps the same list handed to its constructor, so remove edits that list
 * directly and then redraws.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class OnlineMemberDataAdapter extends ArrayAdapter<User> {

	Context context;
	List<User> users;
	LayoutInflater inflater;

	public OnlineMemberDataAdapter(Context context, int resource,
			List<User> users) {
		super(context, resource, users);
		this.context = context;
		this.users = users;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one, look up its three
		// children once and tag it with the holder. Otherwise the holder cached in the tag is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.online_members_list_row,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.online_name_tv);
			holder.specialtyView = (TextView) convertView
					.findViewById(R.id.online_specialty_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.online_image_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		holder.nameView.setText(user.getUserName());
		holder.specialtyView.setText(user.getSpeciality());
		// profile_default is shown in the image view until the picture at the user's URL is
		// available.
		UrlImageViewHelper.setUrlDrawable(holder.imageView, user.getPic(), R.drawable.profile_default);
		return convertView;
	}

	/**
	 * Removes the user from the list shared with the caller, then notifies so the ListView redraws
	 * without that row.
	 */
	@Override
	public void remove(User user) {
		users.remove(user);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameView;
		TextView specialtyView;
		ImageView imageView;

	}

}
