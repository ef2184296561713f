/*
 * Loads statistics for one forum module on a background task and shows them as a themed card with
 * one row per available count, or an empty message when nothing comes back. When the activity is
 * created, the fragment reads the module id, hides the card and empty view and starts a
 * StatisticsLoadTask. The task shows the progress bar, fetches the data (opening a forum session
 * first if none exists), turns each non-null count into a row of a StatisticsCardList and fades
 * the bar out through ProgressFadeOutListener. The refresh menu item and an activity result with
 * request code 111 start the load again, and a PrimaryBgColor of "DARK" selects dark layouts and
 * colors throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticItem;
import com.wellaren.data.forum.ForumData;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.service.common.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.chalax.bts.diary.R;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	protected ApplicationContext appContext;
	/**
	 * Read from the "ARG_MODULE_ID" argument; every forum manager call here is keyed by it.
	 */
	protected long moduleId;
	private TextView emptyView;
	private CardViewNative statisticsCard;
	/**
	 * Its session field decides whether a session must be opened before statistics can be fetched.
	 */
	private ForumData forumData;
	/**
	 * The most recent load; the refresh item checks it so that two loads do not run at once.
	 */
	private StatisticsLoadTask statisticsTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return appContext.settings.theme.PrimaryBgColor.equals("DARK") ? inflater.inflate(R.layout.forum_statistics_dark, null) : inflater.inflate(R.layout.forum_statistics_light, null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold this key, or getLong returns 0 and statistics are requested for
		// module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumData = appContext.forumManager.getForumData(moduleId);
		// card
		statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		// Both the card and the empty view stay hidden until onPostExecute decides which one to
		// show.
		statisticsCard.setVisibility(View.GONE);
		// empty
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		statisticsTask = new StatisticsLoadTask();
		statisticsTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		// Theme menu icon
		try {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			// If ActionBarBgColor is not a parseable color, parseColor throws and the catch leaves
			// the menu's own icon in place.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.settings.theme.ActionBarBgColor)) == Color.WHITE)
				item.setIcon(R.drawable.ic_refresh_white_24dp);
			else
				item.setIcon(R.drawable.ic_refresh_black_24dp);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new task starts only when none exists or the previous one reports FINISHED; a tap
			// during a running load is ignored.
			if (statisticsTask == null || statisticsTask.status == BackgroundTask.Status.FINISHED) {
				statisticsTask = new StatisticsLoadTask();
				statisticsTask.execute();
			}
			break;		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with this request code reloads, whatever resultCode is, without checking
		// whether a task is still running.
		if (requestCode == 111) {
			statisticsTask = new StatisticsLoadTask();
			statisticsTask.execute();
		}
	}

	private final class StatisticsLoadTask extends BackgroundTask {
		
		@Override
		protected final void onPreExecute() {
			try {				
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPostExecute(Object result) {
			ServiceResult<ForumStatistics> loadResult = (ServiceResult<ForumStatistics>) result;
			// A detached fragment has no activity, and getString or Toast would fail, so the
			// result is dropped.
			if (!isAdded())
				return;
			// A null result (an exception in loadStatistics), a failed one, or one without data
			// all show the empty view; a toast appears only when the service supplied a non-empty
			// message.
			if (loadResult == null || !loadResult.success || loadResult.data == null) {
				// set card
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				if (loadResult != null && loadResult.message != null && loadResult.message.length() > 0)
					Toast.makeText(getActivity(), loadResult.message, Toast.LENGTH_LONG).show();
			} else {
				// The default DecimalFormat groups digits for the device locale, so in an English
				// locale 1234567 is shown as "1,234,567".
				DecimalFormat df = new DecimalFormat();
				List<StatisticItem> stats = new ArrayList<StatisticItem>();

				// Total Threads
				if (loadResult.data.totalThreads != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_threads);
					stat.value = df.format(loadResult.data.totalThreads);
					stats.add(stat);
				}

				// Total Posts
				if (loadResult.data.totalPosts != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_posts);
					stat.value = df.format(loadResult.data.totalPosts);
					stats.add(stat);
				}
				
				// Total Members
				if (loadResult.data.totalMembers != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_members);
					stat.value = df.format(loadResult.data.totalMembers);
					stats.add(stat);
				}
				
				// Active Members
				if (loadResult.data.activeMembers != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.active_members);
					stat.value = df.format(loadResult.data.activeMembers);
					stats.add(stat);
				}
				
				// Total Online
				if (loadResult.data.totalOnline != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_online);
					stat.value = df.format(loadResult.data.totalOnline);
					stats.add(stat);
				}
				
				// Guests Online
				if (loadResult.data.guestOnline != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.guest_online);
					stat.value = df.format(loadResult.data.guestOnline);
					stats.add(stat);
				}

				// set card
				if (stats.size() > 0) {
					final StatisticsCardList mainCard = new StatisticsCardList(appContext);
					// Set the results into the list
					mainCard.statistics = stats;
					mainCard.w();
					// Set card in the cardView
					if (statisticsCard.getCard() == null) {
						statisticsCard.setCard(mainCard);
					} else {
						statisticsCard.a(mainCard);
					}
					statisticsCard.setVisibility(View.VISIBLE);					
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);					
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			// Fade out animation
			try {				
				// The fragment may have lost its view while the task ran, so the bar is looked up
				// only when getView is non-null.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new ProgressFadeOutListener(progressBar));
					progressBar.startAnimation(fadeOut);
					
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> loadResult = null;
			try {				
				// Open a session for the forum first if there is none yet
				if (forumData.session == null) {
					appContext.forumManager.openSession(moduleId);
				}
				
				loadResult = appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return loadResult;
		}

	}

	/**
	 * Card listing the prepared statistics; the statistics field must be set before its rows are
	 * built, because c() iterates it without a null check.
	 */
	public final class StatisticsCardList extends a_2 {

		private List<c_2> cardItems;
		List<StatisticItem> statistics;

		public StatisticsCardList(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			// The header's title field A is set to the "statistics" string and later written into
			// the header title view.
			StatisticsHeaderCard header = new StatisticsHeaderCard(v);
			header.A = getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<c_2> c() {

			// Rebuilds the row list from scratch each time, one row per statistic, all with the
			// same list icon.
			cardItems = new ArrayList<c_2>();
			for (StatisticItem statistic : statistics) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = statistic.label;
				row.value = statistic.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cardItems.add(row);
			}

			return cardItems;
		}

		@Override
		public final View a(c_2 item, View convertView) {
			TextView labelView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			StatisticsRow row = (StatisticsRow) item;
			labelView.setText(row.label);
			// Shorten long values
			if (row.value.length() > 20) {
				valueView.setText(row.value.substring(0, 19) + "...");
			} else {
				valueView.setText(row.value);
			}
			iconView.setImageResource(row.iconRes);
			// Tints the icon with alpha 200 of 255, so it is drawn partly transparent.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public final int d() {
			// Row layout picked by theme; both layouts need row_label, row_value and icon views
			// for the binding above.
			return appContext.settings.theme.PrimaryBgColor.equals("DARK") ? R.layout.forum_statistics_cardwithlist_item_dark : R.layout.forum_statistics_cardwithlist_item_light;
		}

		public final class StatisticsRow extends a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				// Tapping a row toasts its full value, which recovers text shortened by the
				// 20-character cut.
				a(new d_2() {

					@Override
					public final void a(c_2 card) {
						StatisticsRow row = (StatisticsRow) card;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {

			/**
			 * URL of the header icon
			 */
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void a(View view) {
				// With a null view there is nothing to bind, so the method returns early.
				if (view == null)
					return;
				// Retrieve Thumbnail ImageView and associate Thumbnail Resource
				SimpleDraweeView thumbnail = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);				
				if (thumbnail != null) {
					// An empty or null iconUrl hides the thumbnail instead of loading an image.
					if (TextUtils.isEmpty(iconUrl)) {
						thumbnail.setVisibility(View.GONE);
					} else {
						try {
							 // Builds an image request from the parsed URL and reuses the view's
							 // current controller; a failure is logged and leaves the thumbnail as
							 // it was.
							 thumbnail.setController(
								      com.facebook.drawee.a.a.a_2.a.b()
								          .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl))
								              .a())
								          .a(false)
								          .a(thumbnail.getController())
								          .c());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView title = (TextView) view.findViewById(R.id.card_header_title);
				if (title != null) {
					title.setText(A);
					// Title color follows the same DARK/light theme switch used for the layouts.
					if (appContext.settings.theme.PrimaryBgColor.equals("DARK"))
						title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					else
						title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
				}
			}

		}
	}

	/**
	 * Holds the progress bar whose fade-out was started in onPostExecute.
	 */
	final class ProgressFadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeOutListener(ProgressBar progressBar) {
			super();
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			// The animation alone does not change visibility, so the bar is set to GONE here once
			// the fade finishes.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}
	}

}
