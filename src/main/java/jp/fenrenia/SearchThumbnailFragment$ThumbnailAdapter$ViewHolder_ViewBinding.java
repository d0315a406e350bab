/*
 * Binds the four views of one thumbnail-grid cell onto its ViewHolder and later clears them. The
 * constructor looks up each view id inside the cell and casts it to the field's type, failing at
 * once if a view is missing or has another type. It keeps the holder so that unbind can null the
 * same four fields.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchThumbnailFragment.ThumbnailAdapter.ViewHolder holder;

    public SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding(
            SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target,
            View source) {
        this.holder = target;
        target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
        target.noImage = Utils.findRequiredViewAsType(source, R.id.noImage, "field 'noImage'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder reference is dropped on the first call, so a second unbind finds null and
        // throws.
        SearchThumbnailFragment.ThumbnailAdapter.ViewHolder localHolder = this.holder;
        if (localHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            localHolder.thumbnailItem = null;
            localHolder.noImage = null;
            localHolder.progressBar = null;
            localHolder.frame = null;
        }
    }
}
