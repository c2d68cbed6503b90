/*
 * Supplies one full-size ImageView per list entry to a ViewPager. With type 2 each entry is parsed
 * as a resource id and set at once; with any other type the entry is treated as an image address
 * and fetched on a background thread by loadImage. Each page's view is created in instantiateItem,
 * removed in destroyItem, and used as its own page key. loadImage is package-visible and also
 * serves the category grid.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 图片轮播：type 0 为图片地址，type 2 为本地图片资源id（十进制字符串）
 */
public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Shared by every download, so a decoded bitmap is always applied on the main thread,
	 * whichever thread fetched it.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private List<String> images;
	private int type;

	public ImagePagerAdapter(Context context, List<String> images, int type) {
		this.context = context;
		this.images = images;
		this.type = type;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (type == 2) {
			// A non-numeric entry makes parseInt throw NumberFormatException, so a type 2 list
			// must hold only decimal ids.
			imageView.setImageResource(Integer.parseInt(images.get(position)));
		} else {
			loadImage(imageView, images.get(position));
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 在后台线程下载图片，到达后在主线程显示；view 的 tag 记着它要显示的地址，
	 * 复用的 view 换了地址后，旧图不再显示
	 */
	static void loadImage(final ImageView view, final String url) {
		// Returning when the tag already equals the address stops a rebound cell from restarting
		// the same download.
		if (TextUtils.isEmpty(url) || url.equals(view.getTag())) {
			return;
		}
		view.setTag(url);
		// Cleared so a reused view shows nothing, rather than its previous image, while the new
		// one loads.
		view.setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The tag check drops a bitmap that arrives after the view was given
							// another address.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// On failure the view stays blank and keeps the address as its tag, so a later
					// call with the same address returns early and does not retry.
					e.printStackTrace();
				}
			}
		}).start();
	}

}
