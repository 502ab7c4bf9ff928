/*
 * Binds a list of albums to rows showing a cover thumbnail, a name and a photo count, with
 * optional delete controls. The constructor compares userId with Contants.userID to decide whether
 * the albums are the current user's own. That decides which photo serves as cover and whether the
 * count drops by one. Callers drive the delete controls through setIsShowDelete and
 * setIsShowDeleteSelect; each stores a value and redraws every row. updateData swaps in a new list
 * the same way.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Ablum;
import com.telnorix.perdate.bean.Photo;

import java.util.List;

public class AblumAdapter extends BaseAdapter {
	private Context context;
	private List<Ablum> list;
	/**
	 * Position whose delete icon is shown, or -10 for none. It starts at 0, and delete controls
	 * are only set for rows 2 and up, so no row shows the icon until a caller picks one.
	 */
	private int noteSelect;
	private boolean isShowDeleteSelect;
	/**
	 * True when the albums are the current user's own.
	 */
	private boolean flag = false;

	public AblumAdapter(Context context, List<Ablum> list, String userId) {
		this.context = context;
		this.list = list;
		// userId must not be null, as equals is called on it.
		flag = userId.equals(Contants.userID);
	}

	public void updateData(List<Ablum> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setIsShowDelete(int note) {
		this.noteSelect = note;
		this.notifyDataSetChanged();
	}

	public void setIsShowDeleteSelect(boolean isShowDeleteSelect) {
		this.isShowDeleteSelect = isShowDeleteSelect;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the album object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Rows are recycled, and the holder stored as the view's tag saves repeated lookups. Every
		// view a row depends on must therefore be set again on each bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ablum_list_adapter, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		String index = list.get(position).getIndex();
		// Index "1" and "2" get fixed names from resources, and any other index uses the album's
		// own name. The cover choice is the same in all three branches.
		if ("1".equals(index)) {
			String url = "";
			// For the user's own albums the cover is the second entry, which needs at least two
			// entries; otherwise it is the first, which needs one. With too few entries url stays
			// empty.
			if (flag) {
				if (list.get(position).getList().size() > 1) {
					url = ((Photo) list.get(position).getList().get(1)).getUrl();
				}
			} else {
				if (list.get(position).getList().size() > 0) {
					url = ((Photo) list.get(position).getList().get(0)).getUrl();
				}
			}
			// For example, "x_p640.jpg" becomes "x_p80.jpg".
			url = url.replaceAll("_p\\d+", "_p80");
			// A blank url is replaced with a fixed non-empty one before loading. The albumcorver
			// image is the default set on the loader.
			if (url == null || url.trim().equals("")) {
				url = "http://123";
			}
			/* 加载相册封面缩略图 */
			Contants.imageLoader.defaultImage(R.drawable.albumcorver).loadImage(url, holder.albumCover,
					ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);

			holder.tv_name.setText(R.string.defaultalbum);
		} else if ("2".equals(index)) {
			String url = "";
			if (flag) {
				if (list.get(position).getList().size() > 1) {
					url = ((Photo) list.get(position).getList().get(1)).getUrl();
				}
			} else {
				if (list.get(position).getList().size() > 0) {
					url = ((Photo) list.get(position).getList().get(0)).getUrl();
				}
			}
			url = url.replaceAll("_p\\d+", "_p80");
			if (url == null || url.trim().equals("")) {
				url = "http://123";
			}
			/* 加载相册封面缩略图 */
			Contants.imageLoader.defaultImage(R.drawable.albumcorver).loadImage(url, holder.albumCover,
					ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);

			holder.tv_name.setText(R.string.icon);
		} else {
			String url = "";
			if (flag) {
				if (list.get(position).getList().size() > 1) {
					url = ((Photo) list.get(position).getList().get(1)).getUrl();
				}
			} else {
				if (list.get(position).getList().size() > 0) {
					url = ((Photo) list.get(position).getList().get(0)).getUrl();
				}
			}
			url = url.replaceAll("_p\\d+", "_p80");
			if (url == null || url.trim().equals("")) {
				url = "http://123";
			}
			/* 加载相册封面缩略图 */
			Contants.imageLoader.defaultImage(R.drawable.albumcorver).loadImage(url, holder.albumCover,
					ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);

			holder.tv_name.setText(list.get(position).getName());
		}
		// Own albums show one fewer than the list holds, floored at 0: three entries give " (2)"
		// and none gives " (0)". Other users' albums show the full size.
		int num = list.get(position).getList().size();
		if (flag) {
			if (--num < 0) {
				num = 0;
			}
		}
		// Rows 0 and 1 never have their delete controls changed here, so those views keep what the
		// layout or a recycled row left.
		if (position != 0 && position != 1) {
			holder.deleteAblumSelect.setVisibility(isShowDeleteSelect == true ? View.VISIBLE : View.GONE);
			// -10 hides the delete icon on every row. Any other value shows the delete icon of
			// that one row only, set on each bind so recycled rows don't carry it, and the overlay
			// follows it.
			if (noteSelect != -10) {
				holder.deleteAblum.setVisibility(noteSelect == position ? View.VISIBLE : View.INVISIBLE);
				holder.albumCorverTransparent
						.setVisibility(holder.deleteAblum.getVisibility() == View.VISIBLE ? View.VISIBLE
								: View.GONE);
			} else {
				holder.deleteAblum.setVisibility(View.GONE);
				holder.albumCorverTransparent.setVisibility(holder.deleteAblum.getVisibility() == View.VISIBLE ? View.VISIBLE
						: View.GONE);
			}
		}
		holder.tv_num.setText(" (" + num + ")");

		return convertView;
	}

	/**
	 * Caches the six child views of one row layout, looked up once when the row is inflated.
	 */
	class HolderView {
		public TextView tv_name;
		public TextView tv_num;
		public ImageView albumCover;
		public ImageView deleteAblum;
		public ImageView deleteAblumSelect;
		public ImageView albumCorverTransparent;

		public HolderView(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_ablum_name);
			tv_num = (TextView) view.findViewById(R.id.tv_ablum_num);
			albumCover = (ImageView) view.findViewById(R.id.albumCover);
			deleteAblum = (ImageView) view.findViewById(R.id.deleteablum);
			deleteAblumSelect = (ImageView) view.findViewById(R.id.deleteablumSelect);
			albumCorverTransparent = (ImageView) view.findViewById(R.id.ablumcovertransparent);
		}
	}

}
