package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for androidtagview's TagView (co.lujun), which no registry serves: one tag of a
 * TagContainerLayout. Only the members the app calls.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
    }
}
