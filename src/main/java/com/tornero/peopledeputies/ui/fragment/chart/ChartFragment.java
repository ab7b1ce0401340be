/*
 * Shows one of three deputy ranking lists in a RecyclerView, chosen by the pageType argument: 0
 * for the contact station ranking, 1 for the group ranking, 2 for the group ranking list.
 * newInstance stores the page type and year id as arguments, and onCreate reads them back.
 * onCreateView inflates the layout and starts the matching request with the stored login user's
 * term, deputy id and role type. Each request's success callback caches the list in its own field
 * and passes it to showChart, which builds the adapter on first use and later only swaps its data.
 */
package com.tornero.peopledeputies.ui.fragment.chart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppPrefs;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Deputy;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import android.support.v7.widget.DividerItemDecoration;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * 图版统计fragment
 */
public class ChartFragment extends BaseFragment {
	RecyclerView recyclerView;
	// 排名数据缓存
	List<Deputy> contactStationRanking;
	List<Deputy> groupRanking;
	List<Deputy> groupRankingList;
	public static final String KEY_PAGE_TYPE = "MERCHANT_DETAILS_PAGE";
	private static final String KEY_SELECTED_YEAR = "Selected_YearID";
	private int pageType;
	private String yearId;
	private Context appContext;
	private ChartAdapter chartAdapter;

	/**
	 * onCreate reads the arguments set here, so the fragment should be created through this
	 * method.
	 */
	public static ChartFragment newInstance(int pageType, String yearId) {
		Bundle args = new Bundle();
		args.putInt(KEY_PAGE_TYPE, pageType);
		args.putString(KEY_SELECTED_YEAR, yearId);
		ChartFragment fragment = new ChartFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getInt falls back to 0 when the key is absent, which selects the contact station
		// ranking.
		this.pageType = args.getInt(KEY_PAGE_TYPE);
		this.yearId = args.getString(KEY_SELECTED_YEAR);
		appContext = getActivity().getApplicationContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_chart, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

		LoginUser user = AppPrefs.getUser(getActivity());
		// Any page type other than 0, 1 or 2 starts no request, leaving the list without an
		// adapter.
		switch (pageType) {
			case 0:
				fetchContactStationRanking(user.getTermID(), yearId, user.getDeputyID(), user.getRoleType());//联系机构排名
				break;
			case 1:
				fetchGroupRanking(user.getTermID(), yearId, user.getDeputyID(), user.getRoleType());//小组排名
				break;
			case 2:
				fetchGroupRankingList(user.getTermID(), yearId, user.getDeputyID(), user.getRoleType());//小组排名列表
				break;
		}
		return view;
	}

	private void fetchContactStationRanking(String termId, String yearId, String deputyId, int roleType) {
		// All three fetch methods send the same four fields and differ only in the API call, the
		// cache field and, here, the error handling.
		String requestJson = new JsonParams.JsonParamsBuilder()
				.put("TermID", termId)
				.put("YearID", yearId)
				.put("DeputyID", deputyId)
				.put("RoleType", roleType)
				.build();
		PeopleDeputiesApi.getInstance(getActivity()).getContactStationRanking(requestJson, new PeopleDeputiesApi.ResultCallback<List<Deputy>>() {
			@Override
			public void onSuccess(List<Deputy> deputies) {
				// The cached list is the same reference the adapter will hold, not a copy.
				contactStationRanking = deputies;
				showChart(contactStationRanking);
			}

			// No wait dialog is shown for these requests, so there is nothing to close here.
			@Override
			public void onComplete(Object deputies) {
			}

			@Override
			public void onMessage(String message) {
				ToastUtils.showToast(getActivity(), message);
			}

			@Override
			public void onError(Exception e) {
				// Unlike the other two requests, errors here show the network_error string and
				// log, rather than going through NetworkErrorHandler.
				ToastUtils.showToastRes(getActivity(), R.string.network_error);
				Log.i("OkHttpUtils", "onError: " + e.getStackTrace().toString());
				e.printStackTrace();
			}
		});
	}

	private void fetchGroupRanking(String termId, String yearId, String deputyId, int roleType) {
		String requestJson = new JsonParams.JsonParamsBuilder()
				.put("TermID", termId)
				.put("YearID", yearId)
				.put("DeputyID", deputyId)
				.put("RoleType", roleType)
				.build();
		PeopleDeputiesApi.getInstance(getActivity()).getGroupRanking(requestJson, new PeopleDeputiesApi.ResultCallback<List<Deputy>>() {
			@Override
			public void onSuccess(List<Deputy> deputies) {
				groupRanking = deputies;
				showChart(groupRanking);
			}

			@Override
			public void onComplete(Object deputies) {
			}

			@Override
			public void onMessage(String message) {
				ToastUtils.showToast(getActivity(), message);
			}

			@Override
			public void onError(Exception e) {
				NetworkErrorHandler.reportNetworkError(getActivity(), e);
			}
		});
	}

	private void fetchGroupRankingList(String termId, String yearId, String deputyId, int roleType) {
		String requestJson = new JsonParams.JsonParamsBuilder()
				.put("TermID", termId)
				.put("YearID", yearId)
				.put("DeputyID", deputyId)
				.put("RoleType", roleType)
				.build();
		PeopleDeputiesApi.getInstance(getActivity()).getGroupRankingList(requestJson, new PeopleDeputiesApi.ResultCallback<List<Deputy>>() {
			@Override
			public void onSuccess(List<Deputy> deputies) {
				groupRankingList = deputies;
				showChart(groupRankingList);
			}

			@Override
			public void onComplete(Object deputies) {
			}

			@Override
			public void onMessage(String message) {
				ToastUtils.showToast(getActivity(), message);
			}

			@Override
			public void onError(Exception e) {
				NetworkErrorHandler.reportNetworkError(getActivity(), e);
			}
		});
	}

	/**
	 * The first result for a list view sets up its divider, layout manager and adapter once, so
	 * dividers are not added again on reload. Later results only swap the data. If the activity is
	 * gone on the first call, nothing is set up and the next result tries again.
	 */
	private void showChart(List<Deputy> deputies) {
		if (recyclerView.getAdapter() == null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
				recyclerView.setLayoutManager(new LinearLayoutManager(activity));

				chartAdapter = new ChartAdapter(activity, deputies);
				recyclerView.setAdapter(chartAdapter);
			}
		} else {
			// chartAdapter is assigned together with the adapter above, so it is set whenever the
			// RecyclerView already has one.
			chartAdapter.updateData(deputies);
		}
	}
	/**
	 * Binds a list of deputies to rows showing name, rank, total score and photo; the list is held
	 * by reference and replaced wholesale by updateData.
	 */
	private static class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ItemViewHolder> {
		private List<Deputy> deputies;
		private Context context;

		public ChartAdapter(Context context, List<Deputy> deputies) {
			this.context = context;
			this.deputies = deputies;
		}

		public void updateData(List<Deputy> data) {
			deputies = data;
			// Every visible row is rebound, since no per-item difference is computed.
			notifyDataSetChanged();
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_ification_class, parent, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(ItemViewHolder holder, int position) {
			Deputy deputy = deputies.get(position);
			// A null entry still takes a row, but both its content and its separator are hidden.
			if (deputy == null) {
				holder.contentView.setVisibility(View.GONE);
				holder.emptyView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				//第一条数据显示分割view
				if (position == 0) {
					// Rows are recycled, so the separator shown for position 0 must be hidden
					// again explicitly for every other position.
					holder.emptyView.setVisibility(View.VISIBLE);
				} else {
					holder.emptyView.setVisibility(View.GONE);
				}
				holder.nameView.setText(deputy.getDeputyName());
				// For a deputy with ranking 3 and total score 95 these read 第3名 and 总得分：95分.
				holder.rankView.setText(String.format("第%s名", deputy.getRanking()));
				holder.scoreView.setText(String.format("总得分：%s分", deputy.getTotalScore()));
				// Loads the photo path into the head view, falling back to the default head icon
				// when loading fails.
				Glide.with(context).load(deputy.getPhotoPath()).error(R.mipmap.ic_default_head).into(holder.headView);
			}
		}

		@Override
		public int getItemCount() {
			// A null list, before any data arrives or from a null server result, counts as zero
			// rows.
			return deputies == null ? 0 : deputies.size();
		}


		public static class ItemViewHolder extends RecyclerView.ViewHolder {
			private View contentView;
			private TextView nameView;
			private TextView rankView;
			private TextView scoreView;
			private ImageView headView;
			private View emptyView;


			/**
			 * Each view is looked up once per holder and reused as the holder is recycled.
			 */
			public ItemViewHolder(View itemView) {
				super(itemView);
				contentView = itemView.findViewById(R.id.view_content);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				rankView = (TextView) itemView.findViewById(R.id.tv_chart);
				scoreView = (TextView) itemView.findViewById(R.id.tv_score);
				headView = (ImageView) itemView.findViewById(R.id.iv_head);
				emptyView = itemView.findViewById(R.id.view_empty);
			}
		}
	}
}
