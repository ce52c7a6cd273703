/*
 * Renders one evaluation row for each Estimate: a portrait, a name, a star rating with score text,
 * the evaluation text and an end date. Rows are recycled through a view holder stored as the row's
 * tag. The portrait ImageView's own tag carries the photo path, so the image loader only binds
 * when the tag matches the path being loaded. MyBaseAdapter supplies the data list and inflater to
 * getMyView, and portraits are fetched through the ImageManager passed in by the caller.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Estimate;
import com.syvovan.ddjd.utils.CommonUtils;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class EstimateAdapter extends MyBaseAdapter<Estimate> {
	
	/**
	 * Loader shared by every row's portrait; supplied by the caller, not created here.
	 */
	private ImageManager imageManager;
	
	public EstimateAdapter(Context context, List<Estimate> datas, ImageManager imageManager) {
		super(context, datas);
		this.imageManager = imageManager;
	}
	
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent, List<Estimate> datas,
	                      LayoutInflater inflater) {
		EstimateViewHolder mViewHolder;
		if (convertView == null) {
			// Only a new row inflates the layout and looks up its children; recycled rows take the
			// holder back from the tag and skip findViewById.
			convertView = inflater.inflate(R.layout.estimate_lv_item, null);
			mViewHolder = new EstimateViewHolder();
			mViewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_estimate_portrait);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_estimate_name);
			mViewHolder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_estimate_score);
			mViewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_estimate_score);
			mViewHolder.tv_estimate = (TextView) convertView.findViewById(R.id.tv_estimate_estimate);
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_estimate_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (EstimateViewHolder) convertView.getTag();
		}
		
		String path = datas.get(position).getPhoto();
		// The path is written to the tag before loading so that setImgForIV can check it still
		// belongs to this row.
		mViewHolder.iv_portrait.setTag(path);
		// A null or empty photo shows the default portrait, which also replaces any image left on
		// a recycled row.
		if (TextUtils.isEmpty(path)) {
			mViewHolder.iv_portrait.setImageResource(R.mipmap.portrait_default);
		} else
			setImgForIV(mViewHolder.iv_portrait, path);
		
		CommonUtils.setTextForTV(mViewHolder.tv_name, datas.get(position).getUsername());
		
		// Cast to float for the RatingBar; a score of 4.5 shows four and a half stars and the text
		// "4.5分".
		float score = (float) datas.get(position).getScore();
		if (!TextUtils.isEmpty(String.valueOf(score))) {
			mViewHolder.rb_score.setRating(score);
			mViewHolder.tv_score.setText(score + "分");
		}
		CommonUtils.setTextForTV(mViewHolder.tv_estimate, datas.get(position).getEvaluate());
		CommonUtils.setTextForTV(mViewHolder.tv_time, datas.get(position).getEvaluateEndDate());
		
		return convertView;
	}
	
	/**
	 * Prefixes the path with the fixed server base and binds the image with FIT_XY scaling,
	 * showing the default portrait while loading and on failure. Nothing is bound when the tag is
	 * empty or differs from the path.
	 */
	private void setImgForIV(ImageView imageView, String path) {
		String tag = (String) imageView.getTag();//自定义tag，为了解决list复用的错位问题
		if (!TextUtils.isEmpty(tag)) {
			if (path.equals(tag)) {
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.FIT_XY)
						.setFailureDrawableId(R.mipmap.portrait_default)
						.setLoadingDrawableId(R.mipmap.portrait_default)
						.build();
				String url = "http://203.0.113.1:8096" + path;
				imageManager.bind(imageView, url, imageOptions);
			}
		}
	}
	
	/**
	 * Cached child views of one row, filled once when the row is inflated.
	 */
	class EstimateViewHolder {
		ImageView iv_portrait;
		TextView tv_name;
		RatingBar rb_score;
		TextView tv_score;
		TextView tv_estimate;
		TextView tv_time;
	}
	
}
