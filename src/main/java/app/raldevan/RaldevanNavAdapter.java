package app.raldevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.List;

import app.account.AppSettings;
import app.binding.IconLabelCountBinding;

/**
 * The raldevan nav list: one row per conversation state with its unread count, then "all" and one
 * checkable row per subreddit. Rows carry their RaldevanNavRow or subreddit name as the
 * R.id.TAG_VIEW_CLICK tag and hand clicks to RaldevanActivity.
 */
public class RaldevanNavAdapter extends BaseAdapter {
    private static final int TYPE_NAV_ROW = 0;
    private static final int TYPE_SUBREDDIT = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<String> subreddits = new ArrayList<>();
    private final List<String> checkedSubreddits = new ArrayList<>();
    private RaldevanNavRow selectedSection;

    public RaldevanNavAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedSection(RaldevanNavRow selectedSection) {
        this.selectedSection = selectedSection;
        notifyDataSetChanged();
    }

    public void setSubreddits(List<String> subreddits) {
        this.subreddits.clear();
        this.subreddits.addAll(subreddits);
    }

    public void setCheckedSubreddits(List<String> checkedSubreddits) {
        this.checkedSubreddits.clear();
        this.checkedSubreddits.addAll(checkedSubreddits);
    }

    @Override
    public int getCount() {
        return RaldevanNavRow.values().length + 1 + subreddits.size();
    }

    @Override
    public Object getItem(int position) {
        int navCount = RaldevanNavRow.values().length;
        if (position < navCount) {
            return RaldevanNavRow.values()[position];
        }
        return position == navCount ? "all" : subreddits.get(position - navCount - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < RaldevanNavRow.values().length ? TYPE_NAV_ROW : TYPE_SUBREDDIT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        final View view;
        if (item instanceof RaldevanNavRow) {
            RaldevanNavRow row = (RaldevanNavRow) item;
            IconLabelCountBinding binding = IconLabelCountBinding.bind(convertView != null ? convertView
                    : inflater.inflate(R.layout.icon_label_count, parent, false));
            binding.label.setText(row.getTitleRes());
            int count = getUnreadCount(row, AppSettings.getInstance().getRaldevanUnreadCount());
            binding.unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            binding.unreadCount.setText(String.valueOf(count));
            view = binding.getRoot();
            view.setActivated(row == selectedSection);
            view.setOnClickListener(v -> ((RaldevanActivity) context).onClickRaldevanNavRow(v));
        } else {
            String subreddit = (String) item;
            CheckedTextView textView = (CheckedTextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
            textView.setText("all".equals(subreddit) ? context.getString(R.string.raldevan_nav_all_subreddits) : subreddit);
            textView.setChecked("all".equals(subreddit)
                    ? checkedSubreddits.size() >= subreddits.size()
                    : checkedSubreddits.contains(subreddit));
            view = textView;
            view.setOnClickListener(v -> ((RaldevanActivity) context).onClickRaldevanNavSubredditRow(v));
        }
        view.setTag(R.id.TAG_VIEW_CLICK, item);
        return view;
    }

    private static int getUnreadCount(RaldevanNavRow row, RaldevanUnreadCount unreadCount) {
        if (unreadCount == null) {
            return 0;
        }
        switch (row) {
            case NEW:
                return unreadCount.getNewCount();
            case IN_PROGRESS:
                return unreadCount.getInProgress();
            case ARCHIVED:
                return unreadCount.getArchived();
            case APPEALS:
                return unreadCount.getAppeals();
            case JOIN_REQUESTS:
                return unreadCount.getJoinRequests();
            case HIGHLIGHTED:
                return unreadCount.getHighlighted();
            case MOD_DISCUSSIONS:
                return unreadCount.getMod();
            case NOTIFICATIONS:
                return unreadCount.getNotifications();
            case FILTERED:
                return unreadCount.getFiltered();
            default:
                return 0;
        }
    }
}
