/*
 * Shows image Uris in a RecyclerView, loading each with Picasso, and keeps a list of tapped images
 * as the selection. The adapter is the click listener for every image view. onBindViewHolder
 * stores each row's Uri as the view's tag so that onClick can tell which image was tapped. Each
 * selection change calls notifyItemChanged so the affected rows rebind and show or hide their
 * label.
 */
package net.tortevel.tandroid.gx;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import net.tortevel.tandroid.R;

public class RecentImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Uri> images;
    private Context context;

    /**
     * Holds selected Uris in tap order; with single selection, onClick keeps it at one element at
     * most.
     */
    private List<Uri> selectedImages;
    private boolean allowMultipleSelection = false;


    public RecentImagesAdapter(Context context, List<Uri> images) {
        this.context = context;
        this.images = images;
        this.selectedImages = new ArrayList<>();
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageView label;

        public ImageHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.image);
            label = itemView.findViewById(R.id.label);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it alter the selection without
     * refreshing any rows.
     */
    public List<Uri> getSelectedImages() {
        return selectedImages;
    }

    public void clearSelectedImages() {
        // iterate over a copy, the list is modified inside the loop
        for (Uri uri : new ArrayList<>(selectedImages)) {
            selectedImages.remove(uri);
            notifyItemChanged(images.indexOf(uri));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Uri image = this.images.get(position);
        RequestCreator request = Picasso.get().load(image);
        // centerCrop together with fit crops the image to fill the view's measured size.
        request.centerCrop();
        request.fit();
        request.into(((ImageHolder) holder).img);

        // Set on every bind because holders are recycled; the label marks a selected image.
        if (this.selectedImages != null && this.selectedImages.contains(image)) {
            ((ImageHolder) holder).label.setVisibility(View.VISIBLE);
        } else {
            ((ImageHolder) holder).label.setVisibility(View.GONE);
        }

        ((ImageHolder) holder).img.setTag(image);

    }

    @Override
    public void onClick(View view) {
        Uri image = (Uri) view.getTag();
        if (this.selectedImages.contains(image)) {
            this.selectedImages.remove(image);
        } else {
            // With allowMultipleSelection false, a new pick replaces the previous one: that row is
            // refreshed and its Uri removed before the new Uri is added.
            if (!this.allowMultipleSelection && this.selectedImages.size() > 0) {
                final Uri removeThisImage = this.selectedImages.get(0);
                notifyItemChanged(images.indexOf(removeThisImage));
                this.selectedImages.remove(removeThisImage);
            }
            this.selectedImages.add(image);
        }
        notifyItemChanged(images.indexOf(image));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_images, parent, false);
        ImageHolder retval = new ImageHolder(view);

        retval.img.setClickable(true);
        // The adapter is the single listener for every row; onClick reads the Uri from the tag set
        // during binding.
        retval.img.setOnClickListener(this);
        return retval;
    }
}
