/*
 * Array adapter that shows each UserThing's name in a single-line list row and opens that user's
 * profile when the row is tapped. getView inflates or reuses a row, attaches one ViewHolder per
 * row view under the TAG_HOLDER tag, and sets the name. The holder's click handler builds a
 * /user/<name> URI from the row's text and starts ProfileActivity with it.
 */
package com.syrevo.android.reddit.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrevo.android.reddit.RedditIsFunApplication;
import app.util.RedditUrls;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

public class ModeratorsAdapter extends ArrayAdapter<UserThing> {

    static class ViewHolder {
        @BindView(android.R.id.text1)
        TextView text1;

        @SuppressWarnings("unused")
        @OnClick(android.R.id.text1)
        void openProfile(TextView tv) {
            // The username is read back from the row's text, so this depends on getView having set
            // exactly the user's name.
            final String username = tv.getText().toString();
            // An explicit intent: the URI is only its data, ProfileActivity is the target
            // component, and the application context is used to build it.
            tv.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    RedditUrls.BASE_URI.buildUpon().appendPath("user").appendPath(username).build(),
                    RedditIsFunApplication.getAppContext(),
                    ProfileActivity.class));
        }
    }

    private final LayoutInflater inflater;

    /**
     * resource is passed to ArrayAdapter, but the getView below inflates simple_list_item_1
     * itself.
     */
    public ModeratorsAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Inflate view if necessary
        if (convertView == null) {
            // Inflate a new view
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            // Re-use an existing view
            view = convertView;
        }

        // ViewHolder
        holder = (ViewHolder) view.getTag(R.id.TAG_HOLDER);
        // A reused row already carries its holder, so binding happens once per row view rather
        // than on every getView call.
        if (holder == null) {
            holder = new ViewHolder();
            ButterKnife.bind(holder, view);
            view.setTag(R.id.TAG_HOLDER, holder);
        }

        // Only the name is shown; openProfile later reads this text back as the username.
        holder.text1.setText(getItem(position).getName());

        return view;
    }

}
