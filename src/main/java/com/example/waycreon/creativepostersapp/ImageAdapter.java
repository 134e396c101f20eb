/*
 * Backs a grid or list with an array of drawable resource ids: one item per array entry, the item
 * being the id itself and the row id being the position.
 */
package com.example.waycreon.creativepostersapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter
{
    private final Context context;
    private final int[] imageId;

    public ImageAdapter(Context context, int[] imageId)
    {
        this.context = context;
        this.imageId = imageId;
    }

    @Override
    public int getCount()
    {
        return imageId.length;
    }

    @Override
    public Object getItem(int position)
    {
        return imageId[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses the recycled view only when it is an ImageView; a null or any other kind of view
        // gets a fresh ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(imageId[position]);
        return imageView;
    }
}
