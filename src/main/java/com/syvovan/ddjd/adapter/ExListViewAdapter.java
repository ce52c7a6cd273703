/*
 * Backs an expandable friend list in which the group headers come from a string array and each
 * group's children are UserListEntity members from the parallel list. Group rows and member rows
 * are recycled with separate holders kept as view tags. Each member's portrait is loaded through
 * the caller's ImageManager, keyed on a path tag, so a recycled view only binds the URL for its
 * current member. Ids are plain positions, and hasStableIds returns false.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.FriendList;
import com.syvovan.ddjd.utils.CommonUtils;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

/**
 * Two-level friend list. groupArray[i] heads group i and memberList.get(i) holds its members.
 */
public class ExListViewAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * groupArray and memberList are read by the same index. getChildrenCount(i) reads
	 * memberList.get(i), so memberList needs at least as many entries as groupArray.
	 */
	private String[] groupArray;
	private List<List<FriendList.UserListEntity>> memberList;
	private ImageManager imageManager;
	
	public ExListViewAdapter(Context context, String[] groups, List<List<FriendList.UserListEntity>> members,
	                         ImageManager imageManager){
		this.context = context;
		this.groupArray = groups;
		this.memberList = members;
		this.imageManager = imageManager;
		
		// Created once here and reused by both the group and the child row builders.
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return groupArray.length;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// With groups {"A","B"} and members [[x,y],[]], group 0 reports 2 children and group 1
		// reports 0.
		return memberList.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return groupArray[groupPosition];
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return memberList.get(groupPosition).get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position inside its group, so the first child of every group
		// has id 0.
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder mGroupViewHolder;
		
		if (convertView == null) {
			// Only a new header view is inflated. A recycled one gets its holder back from the
			// tag.
			convertView = inflater.inflate(R.layout.fragment_exchange_groupitem, null);
			mGroupViewHolder = new GroupViewHolder();
			mGroupViewHolder.tv_groupName = (TextView) convertView.findViewById(R.id.tv_exchange_group_nickName);
			convertView.setTag(mGroupViewHolder);
		} else {
			mGroupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		String groupName = groupArray[groupPosition];
		// A null or empty group name skips setText, so the header keeps whatever text the view
		// already had.
		if (!TextUtils.isEmpty(groupName)) {
			mGroupViewHolder.tv_groupName.setText(groupArray[groupPosition]);
		}
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		MemberViewHolder mMemberViewHolder;
		if (convertView == null) {
			// Member rows use their own layout and holder type, separate from the group headers.
			convertView = inflater.inflate(R.layout.fragment_exchange_memberitem, null);
			mMemberViewHolder = new MemberViewHolder();
			mMemberViewHolder.iv_portrait = (AsyncImageView) convertView.findViewById(R.id.iv_exchange_portrait);
			mMemberViewHolder.tv_memberName = (TextView) convertView.findViewById(R.id.tv_exchange_member_nickName);
			convertView.setTag(mMemberViewHolder);
		} else {
			mMemberViewHolder = (MemberViewHolder) convertView.getTag();
		}
		
		FriendList.UserListEntity member = memberList.get(groupPosition).get(childPosition);
		// For a null member the recycled view's portrait and name are left as they were.
		if (member != null) {
			
			String path = member.getPhoto();
			// The tag is set before loading so that setImgForIV binds only when it still equals
			// this member's path.
			mMemberViewHolder.iv_portrait.setTag(path);
			if (!TextUtils.isEmpty(path)) {
				setImgForIV(mMemberViewHolder.iv_portrait, path);
			} else {
				mMemberViewHolder.iv_portrait.setImageResource(R.mipmap.portrait_default);
			}
			
			CommonUtils.setTextForTV(mMemberViewHolder.tv_memberName, member.getName());
		}
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Unlike the empty-tag check in the estimate list, this relies on path.equals alone; a null
	 * tag simply fails the comparison. The image is loaded uncropped with CENTER_CROP scaling, and
	 * the default portrait is shown while loading and on failure.
	 */
	private void setImgForIV(ImageView imageView, String path) {
		String tag = (String) imageView.getTag();
		if (path.equals(tag)) {
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setCrop(false)//不裁剪
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setFailureDrawableId(R.mipmap.portrait_default)
					.setLoadingDrawableId(R.mipmap.portrait_default)
					.build();
			String url = "http://203.0.113.1:8096" + path;
			imageManager.bind(imageView, url, imageOptions);
		}
	}
	
	/**
	 * Cached portrait and name views of one member row.
	 */
	public class MemberViewHolder {
		AsyncImageView iv_portrait;
		TextView tv_memberName;
	}
	
	/**
	 * Cached name view of one group header.
	 */
	public class GroupViewHolder {
		TextView tv_groupName;
	}
	
	
}
