/*
 * Caches the views of one logistics timeline row: the connecting line, the dot, and the context,
 * time and location texts. It looks them up in its own constructor, so the fields are final and
 * ready as soon as the holder is built.
 */
package app.order;

import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.beta.R;

import recycler.ItemViewHolder;

public final class TimelineEventHolder extends ItemViewHolder {
    public final View lineView;
    public final View dotView;
    public final TextView contextView;
    public final TextView timeView;
    public final TextView locationView;

    public TimelineEventHolder(View itemView) {
        super(itemView);
        this.lineView = itemView.findViewById(R.id.view_timeline_line);
        this.dotView = itemView.findViewById(R.id.view_timeline_dot);
        this.contextView = (TextView) itemView.findViewById(R.id.text_event_context);
        this.timeView = (TextView) itemView.findViewById(R.id.text_event_time);
        this.locationView = (TextView) itemView.findViewById(R.id.text_event_location);
    }
}
