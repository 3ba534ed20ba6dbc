package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

/** A dialog that shows a layout of the app's own. */
public class ViewDialog extends Dialog {
    private View customView;

    private ViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final Context context;
        private int theme;
        private int layout;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        /** The dialog's theme resource; 0 is the default. */
        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder customView(int layout, boolean wrapInScrollView) {
            this.layout = layout;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public ViewDialog build() {
            ViewDialog dialog = new ViewDialog(context, theme);
            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(dialog.getContext());
                dialog.customView = inflater.inflate(layout, scrollView, false);
                scrollView.addView(dialog.customView);
                dialog.setContentView(scrollView);
            } else {
                dialog.customView = inflater.inflate(layout, null);
                dialog.setContentView(dialog.customView);
            }
            return dialog;
        }
    }
}
