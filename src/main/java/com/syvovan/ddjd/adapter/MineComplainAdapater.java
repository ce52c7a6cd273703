/*
 * Lists the user's complaints. Each row shows the author or an anonymous label, the date, the
 * text, a one-entry reply block and a button that marks the complaint solved. getView rebuilds the
 * reply block on every call. The button's click goes to sendIsSolvedMsg2Service, which sends the
 * change with the stored cid and token and, through a callback runnable, sets the item's status
 * locally and refreshes the list so the button is drawn disabled. The adapter is the click
 * listener for every row's button and tells rows apart by the position kept in the button's tag.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.SolvedCallback;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MineComplain;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class MineComplainAdapater extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list itself is kept, so status changes made here are visible to whoever holds
	 * that list.
	 */
	private List<MineComplain.ComplainMessEntity> mlist;
	/**
	 * Overwritten at the start of each getView call and read only within that call.
	 */
	private String status;
	private String anonymous;
	
	
	public MineComplainAdapater(List<MineComplain.ComplainMessEntity> list, Context context) {
		mlist = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MineComplain.ComplainMessEntity complain = mlist.get(position);
		// getStatus and getAnonymous must be non-null, since equals is called on both below.
		status = complain.getStatus();
		anonymous = complain.getAnonymous();
		Log.e("TAG", "MineComplainAdapater  getView: status = " + status + "anonymous = " + anonymous + complain.getUserName());
		ComplainViewHolder complainViewHolder = null;
		// A new row is inflated and its views looked up once. A recycled row takes its holder back
		// from the tag.
		if (convertView == null) {
			Log.e("TAG", "MineComplainAdapater  getView: 1" + (convertView == null));
			convertView = mInflater.inflate(R.layout.mycomplain_lv_item, null);
			complainViewHolder = new ComplainViewHolder();
			
			findViews(convertView, complainViewHolder);
			convertView.setTag(complainViewHolder);
		} else {
			complainViewHolder = (ComplainViewHolder) convertView.getTag();
			Log.e("TAG", "MineComplainAdapater  getView: 2" + (convertView == null));
		}
		
		// The value "yes" marks an anonymous complaint, shown with a fixed icon and the anonymous
		// label instead of the user name.
		if (anonymous.equals("yes")) {
			complainViewHolder.userIcon.setImageResource(R.drawable.usericon);
			complainViewHolder.userName.setText("匿名");
		} else {
			
			complainViewHolder.userName.setText(complain.getUserName());
		}
		
		// "已解决" is the solved state. A solved row gets a disabled button with a transparent
		// background. Any other status gets an enabled button with the register_btn background.
		// Both branches set every property, so a recycled row does not keep the previous row's
		// look.
		if (status.equals("已解决")) {
			
			complainViewHolder.isSolved.setEnabled(false);
			complainViewHolder.isSolved.setText("已解决");
			complainViewHolder.isSolved.setBackgroundResource(R.color.transparent);
			complainViewHolder.isSolved.setTextColor(context.getResources().getColor(R.color.colorGrey));
		} else {
			complainViewHolder.isSolved.setEnabled(true);
			complainViewHolder.isSolved.setText("解决");
			complainViewHolder.isSolved.setBackgroundResource(R.drawable.register_btn);
			complainViewHolder.isSolved.setTextColor(context.getResources().getColor(R.color.colorGrey));
		}
		
		// Only the date part (the first 10 characters) is shown.
		complainViewHolder.complainDate.setText(complain.getComplainDate().substring(0, 10));
		complainViewHolder.complainContent.setText(complain.getContent());
		
		// Reply fields are copied from the complaint into one ReplyDetail. replyTo is the
		// complainant's user name.
		ReplyDetail replyDetail = new ReplyDetail();
		replyDetail.replyContent = complain.getReply();
		replyDetail.replyDate = complain.getReplyDate();
		replyDetail.schoolName = complain.getSchoolName();
		replyDetail.replyImageUrl = complain.getSchoolPhoto();
		
		replyDetail.replyTo = complain.getUserName();
		
		List<ReplyDetail> replies = new ArrayList<>();
		replies.clear();
		replies.add(replyDetail);
		// The container is emptied first. Otherwise a recycled row would keep the reply view added
		// for its previous item and gain another one on every bind.
		complainViewHolder.replyList.removeAllViews();
		initReplyView(replies, complainViewHolder.replyList);
		
		complainViewHolder.isSolved.setOnClickListener(this);
		// The position is read back by onClick to find which complaint the pressed button belongs
		// to.
		complainViewHolder.isSolved.setTag(position);
		
		return convertView;
	}
	
	/**
	 * Only an entry with a non-empty replyDate is shown, otherwise the container is hidden.
	 */
	private void initReplyView(List<ReplyDetail> replies, LinearLayout replyListView) {
		// A fresh reply view is inflated on each call, so it never already has a parent when
		// addView runs. Android throws IllegalStateException for a child that already has one.
		View replyView = mInflater.inflate(R.layout.ll_mycomplain_replay, null);
		
		
		for (ReplyDetail replyDetail : replies) {
			// Only the reply date decides visibility: with no date the whole container is hidden,
			// whatever the reply content is.
			if (!TextUtils.isEmpty(replyDetail.replyDate)) {
				replyListView.setVisibility(View.VISIBLE);
				CircleImageView replyIcon = (CircleImageView) replyView.findViewById(R.id.iv_mycomplain_replayicon);
				
				TextView replySchoolName = (TextView) replyView.findViewById(R.id.tv_mycomplain_school);
				
				TextView replyDate = (TextView) replyView.findViewById(R.id.tv_mycomplain_content_replydate);
				TextView replyContent = (TextView) replyView.findViewById(R.id.tv_mycomplain_replycontent);
				
				replySchoolName.setText(replyDetail.schoolName);
				replyDate.setText(replyDetail.replyDate);
				// For replyTo "user1" and content "ok" the text becomes "回复 user1：ok", and
				// characters 0 to 9, the prefix, take the black span.
				String replyTo = "回复 " + replyDetail.replyTo + "：";
				SpannableStringBuilder style = new SpannableStringBuilder(replyTo + replyDetail.replyContent);
				// Only the "reply to" prefix is coloured.
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textColorBlack)), 0, replyTo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				replyContent.setText(style);
				replyListView.addView(replyView);
			} else {
				replyListView.setVisibility(View.GONE);
			}
		}
		// Empties the caller's list once its entries have been drawn.
		replies.clear();
		
	}
	
	/**
	 * Looks up every child view of a newly inflated row and stores it in the holder.
	 */
	private void findViews(View convertView, ComplainViewHolder complainViewHolder) {
		complainViewHolder.userIcon = (CircleImageView) convertView.findViewById(R.id.iv_mycomplain_usericon);
		complainViewHolder.userName = (TextView) convertView.findViewById(R.id.tv_mycomplain_user);
		complainViewHolder.complainContent = (TextView) convertView.findViewById(R.id.tv_mycomplain_content);
		complainViewHolder.complainDate = (TextView) convertView.findViewById(R.id.tv_mycomplain_content_compliandate);
		complainViewHolder.isSolved = (Button) convertView.findViewById(R.id.tv_mycomplain_issolved);
		complainViewHolder.replyList = (LinearLayout) convertView.findViewById(R.id.ll_mycomplain_replaylist);
		
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView, unboxed here.
		int tag = (int) v.getTag();
		switch (v.getId()) {
			case R.id.tv_mycomplain_issolved:
				sendIsSolvedMsg2Service(tag);
				//change btnStatus
				break;
		}
	}
	
	private void sendIsSolvedMsg2Service(final int tag) {
		// Asks the complain service to modify the complaint, with status set to solved and the id
		// of the item at this position. cid and token come from the "info" preferences.
		MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do", "complain", "modify_complain");
		Map<String, ?> data = new SharedPreferencesUtil(context).readData("info");
		params.addBodyParameter("cid", (String) data.get("cid"));
		params.addBodyParameter("token", (String) data.get("token"));
		params.addBodyParameter("status", "已解决");
		params.addBodyParameter("id", mlist.get(tag).getComplainId());
		// SolvedCallback gets two actions. The first updates this row locally. The second repeats
		// this same request for the same position. When each one runs is decided inside
		// SolvedCallback.
		x.http().get(params, new SolvedCallback(context, new Runnable() {
			@Override
			public void run() {
				changeBtnStatus(tag);
			}
		}, new Runnable() {
			@Override
			public void run() {
				sendIsSolvedMsg2Service(tag);
			}
		}));
	}
	
	private void changeBtnStatus(int position) {
		
		// Setting the status to the solved value and notifying the list makes getView redraw the
		// row through its solved branch, with the button disabled.
		mlist.get(position).setStatus("已解决");
		this.notifyDataSetChanged();
	}
	
	class ComplainViewHolder {
		
		CircleImageView userIcon;
		TextView userName;
		LinearLayout replyList;
		TextView complainDate;
		TextView complainContent;
		Button isSolved;
		
	}
	
	/**
	 * Plain holder for one reply's fields, filled in getView and read by initReplyView.
	 */
	class ReplyDetail {
		String schoolName;
		String replyImageUrl;
		String replyContent;
		String replyTo;
		String replyDate;
	}
}
