/*
 * Shows a grid of frame thumbnails and, when one is tapped, hands its zero-based grid position
 * back to the activity that started it and closes. onCreate feeds the thumbnail array to an
 * ImageAdapter and sets the click listener that ends the screen, so a caller must start this
 * activity for a result to read the choice.
 */
package com.example.waycreon.creativepostersapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class frame_gridview extends Activity
{
    /**
     * Drawable IDs in display order; the returned position indexes this array, so reordering or
     * removing entries changes what each position refers to.
     */
    int[] imageId = {
            R.drawable.thumb_frame1,
            R.drawable.thumb_frame2,

            R.drawable.thumb_frame4,
            R.drawable.thumb_frame5,
            R.drawable.thumb_frame6,
            R.drawable.thumb_frame7,
            R.drawable.thumb_frame8,
            R.drawable.thumb_frame9,
            R.drawable.thumb_frame10,
            R.drawable.thumb_frame11,
            R.drawable.thumb_frame12,
            R.drawable.thumb_frame13,
            R.drawable.thumb_frame14,
            R.drawable.thumb_frame15,
            R.drawable.thumb_frame16,
            R.drawable.thumb_frame17,
            R.drawable.thumb_frame18,
            R.drawable.thumb_frame19,
            R.drawable.thumb_frame20,
            R.drawable.thumb_frame21,
            R.drawable.thumb_frame22,
            R.drawable.thumb_frame23,
            R.drawable.thumb_frame24,
            R.drawable.thumb_frame25


    };

    GridView grid;
    String positionId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_grid);

        ImageAdapter adapter = new ImageAdapter(this,imageId);

        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Return the chosen frame position to the caller
                positionId=""+position;
                // The position travels as text under "resultpos", e.g. tapping the first cell
                // sends "0", so the receiver must parse it back to an int.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("resultpos",positionId);
                // The result is set before finish so the caller's result callback receives
                // RESULT_OK together with this intent.
                setResult(RESULT_OK,returnIntent);
                finish();



            }
        });



    }
}
