/*
 * Shows a bottom-anchored dialog that lists the leaderboards for the active game type and, on tap,
 * slides in a detail list of ranked players for one leaderboard. Two server requests feed it:
 * GetLeaderboardsList fills mLeaderboardList for the overview list, and GetLeaderboard fills
 * mLbItems for the detail list, either from the start or appended at an offset. Which panel is
 * showing is tracked only by whether mInfoView or mRefreshLayout is non-null, and the Done button
 * uses those fields to decide whether to close a panel or the dialog. Each list row is an
 * AdapterItem that builds its own view, and the two adapters assemble those rows.
 */
package com.quabetra.klondike.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabetra.klondike.AdapterItem;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.adapters.AbsBaseAdapter;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Leaderboard;
import com.quabetra.klondike.data.LeaderboardItem;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.AnimationUtils;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleAnimationListener;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.GetLeaderboard;
import com.quabetra.klondike.server.GetLeaderboardsList;
import com.quabetra.klondike.server.ServerBase;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class LeaderboardsFragment extends BaseDialogFragment<BaseDialogFragment.NoInterface> implements Message.MessageButtonListener
{
    /**
     * Request codes passed to Message popups; onButtonClicked switches on them to decide what
     * closing the popup does.
     */
    private final static int REQUEST_NO_LEADERBOARDS_AVAILABLE = 100;
    private final static int REQUEST_NO_MORE_AVAILABLE         = 101;

    /**
     * Must stay declared before mAdapter, because the LbListAdapter constructor calls update(),
     * which reads this list during field initialisation and would see null if the order were
     * swapped.
     */
    private final ArrayList<Leaderboard>      mLeaderboardList   = new ArrayList<>();
    private final LbListAdapter               mAdapter           = new LbListAdapter();

    /**
     * Must stay declared before mLbItemsAdapter for the same reason: the LeaderboardAdapter
     * constructor reads this list.
     */
    private final ArrayList<LeaderboardItem>  mLbItems           = new ArrayList<>();
    private final LeaderboardAdapter          mLbItemsAdapter    = new LeaderboardAdapter();

    private       int                         mGameType;
    private       String                      mGameId;
    private       String                      mLbStatName;

    /**
     * Leaderboard id and timeframe sent with each detail request; a tap on a leaderboard row
     * resets the timeframe to "alltime", and the header's radio buttons change it.
     */
    private       int                         mLbId              = 0;
    private       String                      mTimeframe         = "alltime";

    private       View                        mRootView;
    /**
     * Non-null only while the info panel is on screen; the Done button treats this as the first
     * panel to close.
     */
    private       View                        mInfoView;

    private       ListView                    mLvList;
    private       ListView                    mLvDetail;
    /**
     * Created per detail view and set back to null once it slides out, so it also marks whether a
     * detail view is open.
     */
    private       SwipeRefreshLayout          mRefreshLayout;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated straight into the dialog's container; every later view lookup goes through
        // mRootView.
        mRootView = inflater.inflate(R.layout.dialog_leaderboards, container);

        TextView tvInfo = mRootView.findViewById(R.id.info);
        tvInfo.setTypeface(FontHelper.getHelveticaNeueMedium());
        tvInfo.setText(R.string.toolbar_info);
        tvInfo.setOnClickListener(v -> {
            QuabetraApp.logEvent("leaderboardInfo", null);
            showLeaderboardInfo();
        });

        TextView tvDone = mRootView.findViewById(R.id.done);
        tvDone.setTypeface(FontHelper.getHelveticaNeueMedium());
        // Done closes the topmost layer: the info panel is checked first, then the detail view,
        // and only with neither open is the dialog dismissed.
        tvDone.setOnClickListener(v -> {
                    if (mInfoView != null)
                    {
                        hideLeaderboardInfo();
                    } else if (mRefreshLayout != null)
                    {
                        hideDetailsInfo();
                    } else
                    {
                        dismissAllowingStateLoss();
                    }
        });

        final TextView tvTitle = mRootView.findViewById(R.id.title);
        tvTitle.setTypeface(FontHelper.getHelveticaNeueBold());

        // show info on 1st start
        if (!Utils.getSimplePref("leaderboards-info", false))
        {
            Utils.setSimplePref("leaderboards-info", true);
            QuabetraApp.logEvent("leaderboardInfo", null);
            QuabetraApp.postRunnable(this::showLeaderboardInfo, 500);
        }

        int activeGameType = GameCache.getInstance().getActiveGameType();
        mGameType = activeGameType;
        mGameId = Game.getGameFileNameFromType(activeGameType);

        // download lists
        RunnableHelper.pushRequest(new GetLeaderboardsList(mGameId, new SimpleHttpListener()
        {
            @Override
            public void onFinishedProgress(ServerBase server, int progress)
            {
                // The callback can arrive after the fragment has been detached, and getString and
                // showFragment below need it attached.
                if (getActivity() == null || !isAdded() ) return;

                GetLeaderboardsList getList = (GetLeaderboardsList)server;
                getList.getLeaderboards(mLeaderboardList);
                // With no leaderboards the list is never refreshed; a popup is shown instead, and
                // its button finishes the activity through onButtonClicked. The popup height is
                // 220 dp, or 260 dp on tablet layouts.
                if (mLeaderboardList.size() == 0)
                {
                    int height = Utils.getDIP(220);
                    if (Utils.isTabletLayout())
                    {
                        height = Utils.getDIP(260);
                    }
                    Message msg = Message.newInstance(REQUEST_NO_LEADERBOARDS_AVAILABLE);
                    Bundle args = msg.getArguments();
                    if (args != null)
                    {
                        args.putString("message", getString(R.string.leaderboards_warning));
                        args.putInt("height", height);

                        msg.setTargetFragment(LeaderboardsFragment.this, 0);
                        showFragment(msg, "popup");
                    }
                } else
                {
                    mAdapter.update();
                }
            }
        }));

        mLvList = mRootView.findViewById(R.id.listview_content);
        mLvList.setDivider(null);
        mLvList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLvList.setAdapter(mAdapter);
        mLvList.setOnItemClickListener((adapterView, view, position, l) -> {
            // Position 0 is the LbListHeader row that LbListAdapter.update always adds first, so
            // only later rows open a leaderboard.
            if (position > 0)
            {
                try
                {
                    LbListItem lbItem = (LbListItem)mAdapter.getItem(position);
                    mLbId = lbItem.getStatId();
                    mLbStatName = lbItem.getStatName();
                    mTimeframe = "alltime";

                    // The previous leaderboard's rows are cleared before the new view appears, so
                    // the header and show-more rows show on their own until the request returns.
                    mLbItems.clear();
                    mLbItemsAdapter.update();

                    // A new refresh layout and detail list are built on every tap and added over
                    // the overview; hideDetailsInfo removes them again, and the swipe gesture
                    // reloads from offset 0.
                    mRefreshLayout = new SwipeRefreshLayout(getContext());

                    mLvDetail = new ListView(getContext());
                    mLvDetail.setCacheColorHint(Color.TRANSPARENT);
                    mLvDetail.setDividerHeight(0);
                    mLvDetail.setBackgroundResource(R.drawable.slideup_background);
                    mLvDetail.setAdapter(mLbItemsAdapter);
                    mRefreshLayout.addView(mLvDetail);
                    mRefreshLayout.setOnRefreshListener(() -> requestMoreLeaders(0));

                    FrameLayout content = mRootView.findViewById(R.id.content);
                    content.addView(mRefreshLayout);

                    final View btnInfo = mRootView.findViewById(R.id.info);

                    // The overview slides out over 500 ms while the detail list slides in over 300
                    // ms; the info button fades out only once the slide-in has finished.
                    AnimationUtils.slideOutToLeft(mLvList, null, 500);
                    AnimationUtils.slideInFromRight(mLvDetail, new SimpleAnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            AnimationUtils.fadeOut(btnInfo, null, 300);
                        }
                    }, 300);

                    requestMoreLeaders(0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Width is 320 dp (480 dp on tablets). Height is the screen height less 24 dp in portrait,
        // and an extra-large tablet in portrait loses another 24 dp, so 48 dp in all.
        int w;
        int h;

        Dialog dialog = getDialog();

        w = Utils.getDIP(320);
        h = getScreenHeight() - (Utils.isPortrait() ? Utils.getDIP(24) : 0);

        // make it a bit larger on tablets
        if (Utils.isTabletLayout())
        {
            w = Utils.getDIP(480);
            h -= (Utils.isXLargeLayout() && Utils.isPortrait()) ? Utils.getDIP(24) : 0;
        }

        // Window settings are applied here rather than in onCreateView because getDialog() and its
        // window are used directly. The dialog can be closed with back but not by touching
        // outside.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(w, h);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    @SuppressLint("InflateParams")
    private void showLeaderboardInfo()
    {
        try
        {
            // Tablet and large layouts load a different HTML asset; the {playername} placeholder
            // becomes the username, or an empty string when there is none.
            InputStream ims = QuabetraApp.getAppContext().getAssets().open(Utils.isTabletLayout() || Utils.isLargeLayout() ? "html/info/info_leaderboards_ipad.html" : "html/info/info_leaderboards.html");
            String content = Utils.convertStreamToString(ims);
            String playername = Utils.getUsername();
            content = content.replace("{playername}", playername == null ? "" : playername);

            int fullpadding = Utils.getDIP(12);

            // The info panel is an outer frame with 12 dp padding, a background container inside
            // it, and the web view inside that. It is added to the same content frame as the
            // lists, so it slides in over the overview.
            FrameLayout infoView = new FrameLayout(getContext());
            infoView.setBackgroundResource(R.drawable.slideup_background);
            infoView.setPadding(fullpadding, fullpadding, fullpadding, fullpadding);

            RelativeLayout container = new RelativeLayout(getContext());
            container.setBackgroundResource(R.drawable.bg_color_picker);
            infoView.addView(container);

            WebView webview = new WebView(getContext());
            // The content is passed as an HTML string together with empty base and history URLs,
            // so the page comes only from the asset text.
            webview.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.setPadding(fullpadding, 0, fullpadding, 0);
            container.addView(webview, -1);

            mInfoView = infoView;
            FrameLayout frame = mRootView.findViewById(R.id.content);
            frame.addView(mInfoView);

            final View btnInfo = mRootView.findViewById(R.id.info);

            AnimationUtils.slideOutToLeft(mLvList, null, 500);
            AnimationUtils.slideInFromRight(mInfoView, new SimpleAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    AnimationUtils.fadeOut(btnInfo, null, 300);
                }
            }, 300);

        } catch (Throwable t)
        {
            Debugging.reportError(t);
        }
    }

    private void hideLeaderboardInfo()
    {
        final View btnInfo = mRootView.findViewById(R.id.info);

        // The overview slides back in from -0.6 of its width. The panel is removed, the info
        // button faded back in and mInfoView cleared only in onAnimationEnd, so the field stays
        // non-null for the 300 ms of the slide-out.
        AnimationUtils.slideInFromLeft(mLvList, null, -0.6f, 300);
        AnimationUtils.slideOutToRight(mInfoView, new SimpleAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                FrameLayout content = mRootView.findViewById(R.id.content);
                content.removeView(mInfoView);
                AnimationUtils.fadeIn(btnInfo, null, 300);
                mInfoView = null;
            }
        }, 300);
    }

    /**
     * Works like hideLeaderboardInfo, but for the detail view; clearing mRefreshLayout at the end
     * lets the Done button dismiss the dialog on its next press.
     */
    private void hideDetailsInfo()
    {
        final View btnInfo = mRootView.findViewById(R.id.info);

        AnimationUtils.slideInFromLeft(mLvList, null, -0.6f, 300);
        AnimationUtils.slideOutToRight(mRefreshLayout, new SimpleAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                FrameLayout content = mRootView.findViewById(R.id.content);
                content.removeView(mRefreshLayout);
                AnimationUtils.fadeIn(btnInfo, null, 300);
                mRefreshLayout = null;
            }
        }, 300);
    }

    /**
     * Offset 0 replaces the detail rows, and any other offset appends to them. Every caller runs
     * while the detail view is open, which this relies on because it dereferences mRefreshLayout
     * straight away. Example: with 50 rows loaded, show-more passes 50, and the reply is added
     * after the existing rows.
     */
    private void requestMoreLeaders(final int offset)
    {
        mRefreshLayout.setRefreshing(true);
        RunnableHelper.pushRequest(new GetLeaderboard(mGameId, mTimeframe, mLbId, offset, new SimpleHttpListener()
        {
            @Override
            public void onFinishedProgress(ServerBase server, int progress)
            {
                if (getActivity() == null || !isAdded()) return;

                // the details view may have been closed while the request was running
                if (mRefreshLayout != null)
                {
                    mRefreshLayout.setRefreshing(false);
                }
                GetLeaderboard getLb = (GetLeaderboard)server;
                // Clearing happens only when the reply arrives, so on a refresh the old rows stay
                // visible until then.
                if (offset == 0)
                {
                    mLbItems.clear();
                }
                getLb.getLeaderboards(mLbItems);
                // The list size is checked after the merge, so the popup appears only when nothing
                // at all is loaded. A show-more that returns no rows leaves the list unchanged and
                // shows no popup.
                if (mLbItems.size() == 0)
                {
                    Message msg = Message.newInstance(REQUEST_NO_MORE_AVAILABLE);
                    Bundle args = msg.getArguments();
                    if (args != null)
                    {
                        args.putString("message", getString(R.string.leaderboards_warning));
                        args.putInt("height", Utils.getDIP(220));

                        msg.setTargetFragment(LeaderboardsFragment.this, 0);
                        showFragment(msg, "popup");
                    }
                } else
                {
                    mLbItemsAdapter.update();
                }
            }
        }));
    }

    @Override
    public void onButtonClicked(int request, int buttonId)
    {
        // With no leaderboards the whole activity finishes; with no detail rows only this dialog
        // is dismissed. Other request codes are ignored.
        switch (request)
        {
            case REQUEST_NO_LEADERBOARDS_AVAILABLE:
                getActivity().finish();
                break;

            case REQUEST_NO_MORE_AVAILABLE:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Adapter for the detail list; update rebuilds every row from mLbItems.
     */
    private class LeaderboardAdapter extends AbsBaseAdapter
    {
        LeaderboardAdapter()
        {
            update();
        }

        @Override
        public String TAG()
        {
            return "LeaderboardAdapter";
        }

        @Override
        public void update()
        {
            // The row list is rebuilt from scratch each time. It always begins with the header and
            // ends with the show-more row, so an empty mLbItems still gives two rows.
            clear();

            // add items
            int len = mLbItems.size();
            mItems.add(new LbLeaderHeader());
            {
                for (int i = 0; i < len; i++)
                {
                    mItems.add(new LbLeaderItem(mLbItems.get(i)));
                }
            }
            mItems.add(new LbShowMore());

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows that are AdapterItem build their own views; anything else falls back to the
            // base adapter.
            Object item = getItem(position);
            if (item instanceof AdapterItem)
            {
                return ((AdapterItem)item).getView(convertView, parent);
            } else
            {
                return super.getView(position, convertView, parent);
            }
        }
    }

    /**
     * Footer row that loads the next page; its offset is the number of rows held at the moment of
     * the click.
     */
    private class LbShowMore implements AdapterItem
    {
        private View mView;

        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView, ViewGroup parent)
        {
            // The inflated view is cached in this instance and convertView is ignored. Because
            // update creates a new LbShowMore each time, the view is inflated again after every
            // rebuild.
            if (mView == null)
            {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.view_lb_showmore, null);
            }

            mView.setClickable(true);
            mView.setOnClickListener((v) -> requestMoreLeaders(mLbItems.size()));

            return mView;
        }
    }

    private class LbLeaderItem implements AdapterItem
    {
        LeaderboardItem mItem;

        LbLeaderItem(LeaderboardItem item)
        {
            mItem = item;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView, ViewGroup parent)
        {
            View view;
            // A recycled view is reused only if it carries the item id set below; otherwise, for
            // example when it is the header's view, a new one is inflated.
            if (convertView == null || convertView.getId() != R.id.view_lb_item)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_lb_detail_item, null);
                view.setId(R.id.view_lb_item);
            } else
            {
                view = convertView;
            }

            try
            {
                TextView tvName = view.findViewById(R.id.name);
                tvName.setTypeface(FontHelper.getHelveticaNeueBold());
                tvName.setText(mItem.getUserName());

                TextView tvRank = view.findViewById(R.id.rank);
                tvRank.setTypeface(FontHelper.getHelveticaNeueMedium());
                // "%,d" adds the locale's grouping separator, so a rank of 12345 shows as "12,345"
                // in an English locale.
                tvRank.setText(String.format("%,d", mItem.getRank()));

                TextView tvValue = view.findViewById(R.id.value);
                tvValue.setTypeface(FontHelper.getHelveticaNeueMedium());
                tvValue.setText(String.format("%,d", mItem.getValue()));

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss aa");

                // The date is read in seconds and multiplied by 1000 for Date, which takes
                // milliseconds; for example, 1,000 seconds becomes 1,000,000 ms. The date and time
                // are then put into the {date} and {time} slots of the string resource.
                long timestamp = mItem.getDate();
                Date date = new Date(timestamp * 1000);

                TextView tvDate = view.findViewById(R.id.date);
                tvDate.setTypeface(FontHelper.getHelveticaNeueMedium());
                tvDate.setText(getString(R.string.lb_user_item_date)
                        .replace("{date}", dateFormat.format(date))
                        .replace("{time}", timeFormat.format(date)));
            } catch (Exception e)
            {
                Debugging.reportError(e);
            }

            return view;
        }
    }

    /**
     * First row of the detail list, holding the game name, the leaderboard name and the timeframe
     * radio buttons.
     */
    private class LbLeaderHeader implements AdapterItem
    {
        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView, final ViewGroup parent)
        {
            View view;

            // Listeners are attached only when the view is newly inflated; a recycled header keeps
            // its listener, and only the two name fields below are refreshed.
            if (convertView == null || convertView.getId() != R.id.view_lb_header)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_lb_detail_header, null);
                view.setId(R.id.view_lb_header);

                final RadioButton alltime = view.findViewById(R.id.alltime);
                final RadioButton thisweek = view.findViewById(R.id.thisweek);
                final RadioButton today = view.findViewById(R.id.today);

                alltime.setTextColor(Color.WHITE);
                thisweek.setTextColor(Color.WHITE);
                today.setTextColor(Color.WHITE);

                RadioGroup buttons = view.findViewById(R.id.list_button_group);
                buttons.setOnCheckedChangeListener((radioGroup, checkedId) -> {

                    // reset all colors
                    alltime.setTextColor(Color.WHITE);
                    thisweek.setTextColor(Color.WHITE);
                    today.setTextColor(Color.WHITE);

                    // A new request from offset 0 is sent only when the chosen timeframe differs
                    // from the current one, so checking the same button again does nothing.
                    boolean update = false;
                    switch (checkedId)
                    {
                        case R.id.alltime:
                            update = !mTimeframe.equals("alltime");
                            mTimeframe = "alltime";
                            alltime.setTextColor(ContextCompat.getColor(requireContext(), R.color.stats_background_brown));
                            break;

                        case R.id.thisweek:
                            update = !mTimeframe.equals("week");
                            mTimeframe = "week";
                            thisweek.setTextColor(ContextCompat.getColor(requireContext(), R.color.stats_background_brown));
                            break;

                        case R.id.today:
                            update = !mTimeframe.equals("today");
                            mTimeframe = "today";
                            today.setTextColor(ContextCompat.getColor(requireContext(), R.color.stats_background_brown));
                            break;
                    }

                    if (update)
                    {
                        requestMoreLeaders(0);
                    }
                });

                // select correct timeframe
                switch (mTimeframe)
                {
                    case "alltime":
                        buttons.check(R.id.alltime);
                        break;

                    case "week":
                        buttons.check(R.id.thisweek);
                        break;

                    case "today":
                        buttons.check(R.id.today);
                        break;
                }
            } else
            {
                view = convertView;
            }

            TextView tvName = view.findViewById(R.id.gamename);
            tvName.setTypeface(FontHelper.getHelveticaNeueBold());
            tvName.setText(Game.getGameNameFromType(mGameType));

            TextView tvLongName = view.findViewById(R.id.statname);
            tvLongName.setTypeface(FontHelper.getHelveticaNeueMedium());
            tvLongName.setText(mLbStatName);

            return view;
        }
    }

    /**
     * Adapter for the overview list, built from mLeaderboardList.
     */
    private class LbListAdapter extends AbsBaseAdapter
    {
        LbListAdapter()
        {
            update();
        }

        @Override
        public String TAG()
        {
            return "LbListAdapter";
        }

        @Override
        public void update()
        {
            clear();

            try
            {
                // add items
                int len = mLeaderboardList.size();
                // The header is always added. It takes the first leaderboard, whose update time it
                // shows, or null when the list is empty, and then shows only the game name.
                if (len > 0)
                {
                    mItems.add(new LbListHeader(mLeaderboardList.get(0)));
                } else
                {
                    mItems.add(new LbListHeader(null));
                }
                for (int i = 0; i < len; i++)
                {
                    Leaderboard item = mLeaderboardList.get(i);

                    // filter out the highest running score
                    if (item.getId() != 1006)
                    {
                        mItems.add(new LbListItem(item));
                    }
                }
            } catch (Exception e)
            {
                Debugging.reportError(e);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Object item = getItem(position);
            if (item instanceof AdapterItem)
            {
                return ((AdapterItem)item).getView(convertView, parent);
            } else
            {
                return super.getView(position, convertView, parent);
            }
        }
    }

    /**
     * Overview row for one leaderboard; it also gives the click handler the id and name that
     * select the detail request.
     */
    private class LbListItem implements AdapterItem
    {
        Leaderboard mItem;

        LbListItem(Leaderboard item)
        {
            mItem = item;
        }

        String getStatName() throws JSONException
        {
            return mItem.getName();
        }

        int getStatId() throws JSONException
        {
            return mItem.getId();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView, ViewGroup parent)
        {
            View view;
            if (convertView == null || convertView.getId() != R.id.view_lb_item)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_lb_list_item, null);
                view.setId(R.id.view_lb_item);
            } else
            {
                view = convertView;
            }

            try
            {
                ImageView icon = view.findViewById(R.id.icon);
                // The leaderboard id picks the icon, and 1006 and 1007 share one image. For any
                // other id the icon is left as it was, which on a recycled view is the previous
                // row's image.
                switch (mItem.getId())
                {
                    case 1001:
                        icon.setImageResource(R.drawable.lb_mostwins);
                        break;

                    case 1002:
                        icon.setImageResource(R.drawable.lb_mostwinswithoutundo);
                        break;

                    case 1003:
                        icon.setImageResource(R.drawable.lb_fewestwinningmoves);
                        break;

                    case 1004:
                        icon.setImageResource(R.drawable.lb_shortestwinningtime);
                        break;

                    case 1005:
                        icon.setImageResource(R.drawable.lb_longestwinningstreak);
                        break;

                    case 1006:
                    case 1007:
                        icon.setImageResource(R.drawable.lb_highestrunningscore);
                        break;
                }

                TextView tvName = view.findViewById(R.id.name);
                tvName.setTypeface(FontHelper.getHelveticaNeueBold());
                tvName.setText(mItem.getName());

                TextView tvToday = view.findViewById(R.id.today);
                tvToday.setTypeface(FontHelper.getHelveticaNeueMedium());
                // Integer.MAX_VALUE in a rank means not ranked and selects the fixed text;
                // otherwise {rank} and {value} are filled with grouped numbers. The same rule
                // applies to the week and all-time lines below.
                if (mItem.getTodayRank() == Integer.MAX_VALUE)
                {
                    tvToday.setText(R.string.lb_not_ranked_today);
                } else
                {
                    tvToday.setText(getString(R.string.lb_ranked_today)
                                .replace("{rank}", String.format("%,d", mItem.getTodayRank()))
                                .replace("{value}", String.format("%,d", mItem.getTodayValue())));
                }

                TextView tvThisweek = view.findViewById(R.id.thisweek);
                tvThisweek.setTypeface(FontHelper.getHelveticaNeueMedium());
                if (mItem.getThisWeekRank() == Integer.MAX_VALUE)
                {
                    tvThisweek.setText(R.string.lb_not_ranked_thisweek);
                } else
                {
                    tvThisweek.setText(getString(R.string.lb_ranked_thisweek)
                                .replace("{rank}", String.format("%,d", mItem.getThisWeekRank()))
                                .replace("{value}", String.format("%,d", mItem.getThisWeekValue())));
                }

                TextView tvAlltime = view.findViewById(R.id.alltime);
                tvAlltime.setTypeface(FontHelper.getHelveticaNeueMedium());
                if (mItem.getAllTimeRank() == Integer.MAX_VALUE)
                {
                    tvAlltime.setText(R.string.lb_not_ranked_alltime);
                } else
                {
                    tvAlltime.setText(getString(R.string.lb_ranked_alltime)
                                .replace("{rank}", String.format("%,d", mItem.getAllTimeRank()))
                                .replace("{value}", String.format("%,d", mItem.getAllTimeValue())));
                }
            } catch (Exception e)
            {
                Debugging.reportError(e);
            }

            return view;
        }
    }

    /**
     * Overview header showing the game name and, when a leaderboard was given, when the data was
     * last updated.
     */
    private class LbListHeader implements AdapterItem
    {
        Leaderboard mItem;

        LbListHeader(Leaderboard item)
        {
            mItem = item;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(View convertView, ViewGroup parent)
        {
            View view;
            if (convertView == null || convertView.getId() != R.id.view_lb_header)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_lb_list_header, null);
                view.setId(R.id.view_lb_header);
            } else
            {
                view = convertView;
            }

            try
            {
                TextView tvName = view.findViewById(R.id.gamename);
                tvName.setTypeface(FontHelper.getHelveticaNeueMedium());
                tvName.setText(Game.getGameNameFromType(mGameType));

                if (mItem != null)
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");

                    // The update time is in seconds and is converted to milliseconds. This time
                    // format leaves out seconds, while the detail rows include them.
                    long timestamp = mItem.getUpdatedAt();
                    Date date = new Date(timestamp * 1000);

                    TextView tvUpdated = view.findViewById(R.id.updated);
                    tvUpdated.setTypeface(FontHelper.getHelveticaNeueMedium());
                    tvUpdated.setText(getString(R.string.lb_last_updated)
                            .replace("{date}", dateFormat.format(date))
                            .replace("{time}", timeFormat.format(date)));
                }
            } catch (Exception e)
            {
                Debugging.reportError(e);
            }

            return view;
        }
    }
}
