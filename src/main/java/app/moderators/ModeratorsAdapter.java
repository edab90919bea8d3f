/*
 * Lists users by name in a one-line row and opens the tapped user's profile screen. getView
 * recycles rows and keeps a ViewHolder in a view tag, and the holder's click handler turns the
 * shown name into a profile link.
 */
package app.moderators;

import theme.ThemeUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

import java.util.Objects;

import app.util.RedditUrls;

public class ModeratorsAdapter extends ArrayAdapter<UserThing> {
    private final LayoutInflater inflater;

    /**
     * The resource id is only handed to ArrayAdapter; getView inflates its own built-in row, so
     * this value does not choose the layout.
     */
    public ModeratorsAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        // The holder is stored under a keyed tag, so a recycled row reuses it and the click
        // listener is attached only once per row view.
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG_HOLDER);
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(R.id.TAG_HOLDER, holder);
        }

        // requireNonNull throws if the list holds a null entry at this position.
        holder.nameView.setText(Objects.requireNonNull(getItem(position)).getName());

        convertView.setBackgroundResource(ThemeUtils.getSelectableItemBackground(convertView.getContext().getTheme()));
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;

        ViewHolder(View view) {
            nameView = view.findViewById(android.R.id.text1);

            nameView.setOnClickListener(this::onNameClick);
        }

        private void onNameClick(View view) {
            openProfile((TextView) view);
        }

        /**
         * The username is read back from the text view, giving a data URI of BASE_URI/user/<name>
         * sent explicitly to ProfileActivity; the component uses the application context while the
         * launch uses the view's context.
         */
        private void openProfile(TextView v) {
            final String username = v.getText().toString();

            final Intent i = new Intent(Intent.ACTION_VIEW,
                    RedditUrls.BASE_URI.buildUpon()
                            .appendPath("user")
                            .appendPath(username)
                            .build(),
                    RedditIsFunApplication.getAppContext(),
                    ProfileActivity.class);
            v.getContext().startActivity(i);
        }
    }
}
